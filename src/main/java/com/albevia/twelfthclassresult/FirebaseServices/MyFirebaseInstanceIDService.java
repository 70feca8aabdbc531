/*
 * Whenever Firebase reports a new instance-ID token, builds a Retrofit client under the
 * "NotificationService/" path of the configured domain and registers the token through
 * addRegistration. The username and password string resources and the package name are sent with
 * the token. The service field is rebuilt on each refresh before registerToken uses it. The reply
 * body is only logged and failures are dropped, so a failed registration is not retried here.
 */
package com.albevia.twelfthclassresult.FirebaseServices;

import android.util.Log;

import app.api.ApiService;

import com.beeducated.pk.twelfthclassresult.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private ApiService notificationService;

    /**
     * Needs notificationService to be built first. The call runs asynchronously and nothing waits
     * for its outcome.
     */
    private void registerToken(String token) {
        Call<String> call =
                notificationService.addRegistration(
                        getApplicationContext().getResources().getString(R.string.username),
                        getApplicationContext().getResources().getString(R.string.password),
                        getPackageName(),
                        token
                );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is null on an error response, and Log.d takes no null message.
                Log.d("MyFirebaseIIDService", response.body() + "");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Registration failures are ignored
            }
        });
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        Retrofit.Builder builder = new Retrofit.Builder();
        // The path ends in "/" because Retrofit requires its base URL to end with a slash.
        builder.baseUrl(getApplicationContext().getResources().getString(R.string.domain_base_url) + "NotificationService/");
        builder.addConverterFactory(GsonConverterFactory.create());
        notificationService = builder.build().create(ApiService.class);
        registerToken(refreshedToken);
    }
}
