/*
 * Wraps two authenticated REST calls: one lists the controllers of the session's client, and the
 * other lists device configurations for a given set of controller ids. Each call reads the token
 * from AppSession when it is made. It runs the request on a new background thread and delivers the
 * result to the caller's subscriber on the Android main thread. The returned Subscription lets the
 * caller unsubscribe to stop delivery.
 */
package com.dorvaren.biocadpro.shared.site;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SiteApi implements ProguardKeeper {

    interface SiteService {

        //Endereco que retorna a lista de Controllers
        @GET("api/controllers")
        @Headers("Content-Type: application/json")
        Observable<ControllerListResponse> fetchControllers(
                @Header("Authorization") String token,
                @Query("Clients.id") int clientId
        );

        /**
         * Retrofit expands the list into one ControllerId query parameter per element, so ids [3,
         * 8] become ControllerId=3&ControllerId=8.
         */
        @GET("api/device_configs/")
        @Headers("Content-Type: application/json")
        Observable<DeviceListResponse> fetchDeviceConfigs(
                @Header("Authorization") String token,
                @Query("ControllerId") List<Integer> controllerIds
        );
    }

    /**
     * Both responses carry their array under a top-level "data" key.
     */
    public static class ControllerListResponse implements ProguardKeeper{
        @SerializedName("data")
        public Controller[] data;
    }

    public static class DeviceListResponse implements ProguardKeeper{
        @SerializedName("data")
        public Device[] data;
    }

    /**
     * Built once per SiteApi instance and shared by both request methods.
     */
    private SiteService service = ServiceFactory.createService(SiteService.class);

    public Subscription listControllers(Subscriber<ControllerListResponse> subscription){//ControllerListResponse usar o Controller necessario p/ json

        return this.service.fetchControllers(AppSession.getInstance().getToken(), AppSession.getInstance().getClientId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscription);
    }

    public Subscription listReaders(Subscriber<DeviceListResponse> subscription, List<Integer> controllerIds){
        return this.service.fetchDeviceConfigs(AppSession.getInstance().getToken(), controllerIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscription);
    }
}
