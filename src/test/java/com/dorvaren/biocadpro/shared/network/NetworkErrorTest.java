/*
 * Checks how BatNetworkSubscription.onError turns failures into the NetworkErrorEnum handed to
 * onNetworkError. HTTP codes with an entry map to their own value, while codes without one and any
 * other exception map to UNDEFINED_ERROR. UnknownHostException maps to NO_INTERNET_CONNECTION.
 */
package com.dorvaren.biocadpro.shared.network;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    private static NetworkErrorEnum mapped(Throwable error) {
        // A one-element array lets the anonymous subscriber pass the value out; it stays null if
        // onNetworkError is never called.
        final NetworkErrorEnum[] seen = new NetworkErrorEnum[1];
        new BatNetworkSubscription<Object>() {
            @Override public void onCompleted() {}
            @Override public void onNext(Object o) {}
            @Override public void onTokenRenewalFinish() {}
            @Override public void onNetworkError(NetworkErrorEnum errorEnum) { seen[0] = errorEnum; }
        }.onError(error);
        return seen[0];
    }

    private static HttpException http(int code) {
        // Builds a failed Retrofit response with the given status and an empty body; HttpException
        // reports that status as its code.
        return new HttpException(Response.error(code, ResponseBody.create(null, "")));
    }

    @Test
    public void failuresMapToTheirMessages() {
        assertEquals(NetworkErrorEnum.UNPROCESSABLE_ENTITY, mapped(http(422)));
        assertEquals(NetworkErrorEnum.FORBIDDEN, mapped(http(403)));
        assertEquals(NetworkErrorEnum.REQUEST_TIMEOUT, mapped(http(408)));
        assertEquals(NetworkErrorEnum.INTERNAL_SERVER_ERROR, mapped(http(500)));
        assertEquals(NetworkErrorEnum.GATEWAY_TIMEOUT, mapped(http(504)));
        // A code without an entry, and any other failure, are undefined; an unknown host means no
        // connection.
        assertEquals(NetworkErrorEnum.UNDEFINED_ERROR, mapped(http(418)));
        assertEquals(NetworkErrorEnum.UNDEFINED_ERROR, mapped(new IOException("reset")));
        assertEquals(NetworkErrorEnum.NO_INTERNET_CONNECTION, mapped(new UnknownHostException("api")));
        // getErrorByCode resolves code 1 to the same no-connection value that an unknown host
        // gives.
        assertEquals(NetworkErrorEnum.NO_INTERNET_CONNECTION, NetworkErrorEnum.getErrorByCode(1));
    }
}
