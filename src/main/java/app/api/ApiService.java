/*
 * Declares the server endpoints as a Retrofit interface. Each method returns a Call, which the
 * caller runs synchronously or queues. Each relative path is resolved against the base URL the
 * Retrofit instance is built with. Four endpoints send a request object as the body through the
 * configured converter, and one sends form fields.
 */
package app.api;

import com.albevia.twelfthclassresult.model.BoardUniversityResponse;
import com.albevia.twelfthclassresult.model.ClassListResponse;
import com.albevia.twelfthclassresult.model.DataRequest;
import com.albevia.twelfthclassresult.model.DataRequestForBoards;
import com.albevia.twelfthclassresult.model.DataRequestForResult;
import com.albevia.twelfthclassresult.model.ProvinceListResponse;
import com.albevia.twelfthclassresult.model.ResultResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * The request object is serialised into the POST body. The reply is converted into a
     * ProvinceListResponse.
     */
    @POST("ProvincesGetAll")
    Call<ProvinceListResponse> getProvinces(@Body DataRequest request);
    @POST("BoardUniversityGetByCourse")
    Call<BoardUniversityResponse> getBoardUniversities(@Body DataRequestForBoards request);
    @POST("GetResult")
    Call<ResultResponse> getResult(@Body DataRequestForResult request);
    /**
     * Sent as a form-encoded body whose fields are named UserName, Password, PackageID and
     * RegistrationID. The reply is read as a String.
     */
    @FormUrlEncoded
    @POST("AddRegistration")
    Call<String> addRegistration(@Field("UserName") String userName,
                                @Field("Password") String password,
                                @Field("PackageID") String packageID,
                                @Field("RegistrationID") String registrationID
    );
    @POST("CoursesGetAll")
    Call<ClassListResponse> getCourses(@Body DataRequest request);
}
