/*
 * Base subscriber for network calls that turns a failure into a NetworkErrorEnum and shows its
 * message as a toast through AppSession. A 401 first tries a silent re-login with the stored email
 * and password. If that login starts, the error is swallowed, and once the new token is saved the
 * subclass's onTokenRenewalFinish runs so it can repeat its request. A failed renewal marks the
 * token invalid in ServiceFactory, after which later 401s go straight to the toast.
 */
package com.dorvaren.biocadpro.shared.network;

import android.util.Log;

import com.dorvaren.biocadpro.login.LoginApi;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import java.net.UnknownHostException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class BatNetworkSubscription<T> extends Subscriber<T> implements ProguardKeeper, TokenRenewalListener {

    @Override
    public abstract void onCompleted();

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Any failure other than an HTTP error or an unknown host, such as a timeout exception,
        // stays UNDEFINED_ERROR.
        NetworkErrorEnum errorEnum = NetworkErrorEnum.UNDEFINED_ERROR;
        if (e instanceof HttpException) {
            HttpException httpError = (HttpException) e;
            Log.d("Network", "Error on network" + httpError.code());
            errorEnum = NetworkErrorEnum.getErrorByCode(httpError.code());
        } else if (e instanceof UnknownHostException) {
            errorEnum = NetworkErrorEnum.NO_INTERNET_CONNECTION;
        }

        if (errorEnum.getErrorId() == NetworkErrorEnum.UNAUTHORIZED.getErrorId()) {
            // When renewal starts, the subscriber gets no error report; the retry happens in
            // onTokenRenewalFinish.
            if (renewToken()) {
                return;
            }
        }

        onNetworkError(errorEnum);
    }

    public void onNetworkError(NetworkErrorEnum errorEnum) {
        AppSession.getInstance().showToast(errorEnum.getErrorMsgSrc());
    }

    @Override
    public abstract void onNext(T t);

    public void onTokenRenewalFailed() {
        // Blocks further renewals, so a rejected login cannot loop through repeated 401s.
        ServiceFactory.setTokenValid(false);
        onNetworkError(NetworkErrorEnum.UNDEFINED_ERROR);
    }

    protected boolean renewToken() {
        if (ServiceFactory.canRenewToken()) {
            // The login subscriber overrides onError itself, so a failure of the login call never
            // tries to renew again.
            new LoginApi().subscribeForLogin(new BatNetworkSubscription<String>() {
                @Override
                public void onCompleted() {
                    BatNetworkSubscription.this.onTokenRenewalFinish();
                }

                @Override
                public void onError(Throwable e) {
                    // This runs on the login subscriber, which sets the flag and toasts
                    // UNDEFINED_ERROR; the outer subscriber gets no callback.
                    onTokenRenewalFailed();
                }

                @Override
                public void onNext(String s) {
                    AppSession.getInstance().saveToken(s);
                }

                @Override
                public void onTokenRenewalFinish() {
                }
            },
                    AppSession.getInstance().getEmail(),
                    AppSession.getInstance().getPassword());

            return true;
        }
        return false;
    }
}
