/*
 * Fetches the client list from the server with the session's authorization header and delivers it
 * on the main thread to the caller's subscriber. The Retrofit service is created from
 * ServiceFactory when a ClientApi is constructed, so it uses whichever server was configured at
 * that moment.
 */
package com.dorvaren.biocadpro.shared.client;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClientApi implements ProguardKeeper {

    interface ClientService {
        @GET("api/clients/")
        @Headers("Content-Type: application/json")
        Observable<ClientsResponse> fetchClients(@Header("Authorization") String authToken);
    }

    public static class ClientsResponse {
        /**
         * The JSON body's data array is mapped onto this field.
         */
        @SerializedName("data")
        public Client[] clients;
    }

    private ClientService service = ServiceFactory.createService(ClientService.class);

    public Subscription listClients(Subscriber<ClientsResponse> subscriber) {
        // The request runs on a new thread and callbacks arrive on the main thread; the returned
        // Subscription lets the caller cancel it.
        return service.fetchClients(AppSession.getInstance().getAuthHeader())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
