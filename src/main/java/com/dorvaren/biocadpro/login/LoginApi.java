package com.dorvaren.biocadpro.login;

import com.google.gson.s.c_2;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import g.e_2;
import g.k;
import g.l;
import g.m.b.a;
import g.n.o;

import retrofit2.z.i;
import retrofit2.z.m;

import rx.schedulers.Schedulers;

public class LoginApi implements ProguardKeeper {

    interface AuthService {

        @i("Content-Type: application/json") @m("api/authenticate") e_2<LoginServiceResponse> authenticate(
                @retrofit2.z.a LoginServiceParameter loginServiceParameter);
    }

    public l subscribeForLogin(k<String> subscriber, String username, String password) {
        LoginServiceParameter parameter = new LoginServiceParameter(username, password);

        return ServiceFactory.createService(AuthService.class)
                .authenticate(parameter).a(new o<LoginServiceResponse, String>() {
                    @Override
                    public String a(LoginServiceResponse loginServiceResponse) {
                        return loginServiceResponse.getToken();
                    }
                }).b(Schedulers.io()).a(a.b()).a(subscriber);
    }

    static class LoginServiceParameter implements ProguardKeeper {

        @c_2("username")
        private String email;

        @c_2("password")
        private String password;

        LoginServiceParameter(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    static class LoginServiceResponse implements ProguardKeeper {

        @c_2("token")
        private String token;

        String getToken() {
            return token;
        }

        void setToken(String token) {
            this.token = token;
        }
    }
}
