package com.dorvaren.biocadpro.user.fingerprint;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.app.AppSession;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import g.e_2;
import g.k;
import g.l;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.z.m;

import rx.schedulers.Schedulers;

/**
 * Each call reads the auth token from the current session at the time of the call, so a renewed
 * token is used on the next request.
 */
class FingerprintAPI implements ProguardKeeper {

    private FingerprintService service;

    FingerprintAPI(){
        service = ServiceFactory.create(FingerprintService.class);
    }

    /**
     * duress is never set here, so it is always sent as false. uuid is null on the first capture.
     * On the second capture it is the uuid returned by the first.
     */
    static class FingerprintDTO implements ProguardKeeper {
        @SerializedName("DeviceConfigId")
        int deviceId;
        @SerializedName("uuid")
        String uuid;
        @SerializedName("duress")
        boolean duress = false;
    }

    static class FingerprintResponse implements ProguardKeeper {
        @SerializedName("complete")
        private boolean complete;
        @SerializedName("uuid")
        private String uuid;

        /**
         * complete is deserialized but never exposed; callers see only the uuid.
         */
        String getUuid(){return uuid;}
    }

    interface FingerprintService {
        @Headers("Content-Type: application/json")
        @m("api/users/{user_uuid}/fingerprint")
        e_2<FingerprintResponse> submitFingerprint(@Header("Authorization") String authToken, @Path("user_uuid") String userUUIID, @Body FingerprintDTO dto);
    }

    /**
     * fpUUID goes into the body unchanged. The fragment passes null first and then the uuid from
     * the first response.
     */
    l createFingerPrint(k<FingerprintResponse> callback, String userUUID, int deviceId, String fpUUID){
        FingerprintDTO dto = new FingerprintDTO();
        dto.deviceId = deviceId;
        dto.uuid = fpUUID;

        return service.submitFingerprint(AppSession.getUserSession().getAuthToken(),userUUID, dto)
                .b(Schedulers.newThread())
                .a(g.m.b.a.b())
                .a(callback);
    }
}
