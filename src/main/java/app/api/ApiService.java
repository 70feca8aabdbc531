package app.api;

import com.albevia.twelfthclassresult.model.BoardUniversityResponse;
import com.albevia.twelfthclassresult.model.ClassListResponse;
import com.albevia.twelfthclassresult.model.DataRequest;
import com.albevia.twelfthclassresult.model.DataRequestForBoards;
import com.albevia.twelfthclassresult.model.DataRequestForResult;
import com.albevia.twelfthclassresult.model.ProvinceListResponse;
import com.albevia.twelfthclassresult.model.ResultResponse;

import e.b_2;
import e.q.a_2;
import e.q.c_2;
import e.q.e_2;
import e.q.m;

/**
 * Endpoint declarations for the result service; each method names a server action in its
 * annotation.
 */
public interface ApiService {
    /**
     * Most calls send a request object as the body, and each returns a call typed to its response
     * model.
     */
    @m("ProvincesGetAll")
    b_2<ProvinceListResponse> getProvinces(@a_2 DataRequest request);
    @m("BoardUniversityGetByCourse")
    b_2<BoardUniversityResponse> getBoardUniversities(@a_2 DataRequestForBoards request);
    @m("GetResult")
    b_2<ResultResponse> getResult(@a_2 DataRequestForResult request);
    /**
     * Registration is sent as form fields, not a body object, and its reply is read as a plain
     * string.
     */
    @e_2
    @m("AddRegistration")
    b_2<String> addRegistration(@c_2("UserName") String userName,
                                @c_2("Password") String password,
                                @c_2("PackageID") String packageID,
                                @c_2("RegistrationID") String registrationID
    );
    @m("CoursesGetAll")
    b_2<ClassListResponse> getCourses(@a_2 DataRequest request);
}
