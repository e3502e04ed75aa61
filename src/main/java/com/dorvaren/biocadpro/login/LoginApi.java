/*
 * Performs the login call. It builds a JSON body from the username and password, posts it through
 * a Retrofit service from ServiceFactory, and reduces the response to its token string. Work runs
 * on the IO scheduler and results arrive on the Android main thread, so subscribers can touch
 * views. The returned Subscription lets the caller cancel the request.
 */
package com.dorvaren.biocadpro.login;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.schedulers.Schedulers;

public class LoginApi implements ProguardKeeper {

    interface AuthService {

        /**
         * Retrofit turns this into a POST to a path relative to ServiceFactory's base URL, with
         * the parameter object serialized as the JSON body.
         */
        @Headers("Content-Type: application/json") @POST("api/authenticate") Observable<LoginServiceResponse> authenticate(
                @retrofit2.http.Body LoginServiceParameter loginServiceParameter);
    }

    public Subscription subscribeForLogin(Subscriber<String> subscriber, String username, String password) {
        LoginServiceParameter parameter = new LoginServiceParameter(username, password);

        return ServiceFactory.createService(AuthService.class)
                .authenticate(parameter).map(new Func1<LoginServiceResponse, String>() {
                    @Override
                    public String call(LoginServiceResponse loginServiceResponse) {
                        // The token is passed on unchanged; it stays null if the response JSON has
                        // no token key.
                        return loginServiceResponse.getToken();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    static class LoginServiceParameter implements ProguardKeeper {

        /**
         * The email is sent under the JSON key "username".
         */
        @SerializedName("username")
        private String email;

        @SerializedName("password")
        private String password;

        LoginServiceParameter(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    static class LoginServiceResponse implements ProguardKeeper {

        @SerializedName("token")
        private String token;

        String getToken() {
            return token;
        }

        void setToken(String token) {
            this.token = token;
        }
    }
}
