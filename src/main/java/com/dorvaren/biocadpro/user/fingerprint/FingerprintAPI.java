/*
 * Sends one step of a user's fingerprint enrolment to the server as a POST to
 * api/users/{user_uuid}/fingerprint, with the session token in the Authorization header. The body
 * is a FingerprintDTO serialised by Gson under the names given in its SerializedName annotations.
 * The reply is parsed into a FingerprintResponse. The request runs on a new thread and the
 * caller's subscriber is called back on the Android main thread.
 */
package com.dorvaren.biocadpro.user.fingerprint;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.POST;

import rx.schedulers.Schedulers;

class FingerprintAPI implements ProguardKeeper {

    /**
     * Retrofit implementation of FingerprintService, built once for each FingerprintAPI.
     */
    private FingerprintService service;

    FingerprintAPI(){
        service = ServiceFactory.createService(FingerprintService.class);
    }

    static class FingerprintDTO implements ProguardKeeper {
        @SerializedName("DeviceConfigId")
        int deviceId;
        @SerializedName("uuid")
        String uuid;
        /**
         * Nothing in this file sets duress, so every request sends false.
         */
        @SerializedName("duress")
        boolean duress = false;
    }

    static class FingerprintResponse implements ProguardKeeper {
        @SerializedName("complete")
        private boolean complete;
        @SerializedName("uuid")
        private String uuid;

        /**
         * The uuid returned by the server, which the caller keeps for the next request.
         */
        String getUuid(){return uuid;}
    }

    interface FingerprintService {
        @Headers("Content-Type: application/json")
        @POST("api/users/{user_uuid}/fingerprint")
        Observable<FingerprintResponse> submitFingerprint(@Header("Authorization") String authToken, @Path("user_uuid") String userUuid, @Body FingerprintDTO dto);
    }

    /**
     * fpUUID may be null, as it is on the first enrolment request; the returned Subscription lets
     * the caller cancel the request.
     */
    Subscription createFingerPrint(Subscriber<FingerprintResponse> callback, String userUUID, int deviceId, String fpUUID){
        FingerprintDTO dto = new FingerprintDTO();
        dto.deviceId = deviceId;
        dto.uuid = fpUUID;

        // The token is read each time this is called, so a request resent after a token renewal
        // carries the new token.
        return service.submitFingerprint(AppSession.getInstance().getToken(),userUUID, dto)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
