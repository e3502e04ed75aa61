/*
 * Wraps a Retrofit service for the user endpoints: listing users, creating or updating one,
 * listing identities, uploading photos and documents, and adding a face identity. Each method
 * reads credentials from the AppSession singleton at call time, builds any multipart parts, and
 * subscribes the caller's Subscriber. The request runs on a new thread and results are delivered
 * on the Android main thread. The returned Subscription is what the caller uses to cancel.
 */
package com.dorvaren.biocadpro.user;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.network.ServiceFactory;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;
import com.dorvaren.biocadpro.user.photo.UserImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class UserApi implements ProguardKeeper {
    public class Identity {
        @SuppressWarnings("unused")
        @SerializedName("type")
        private String type;

        public String getType() {return type;}
    }

    public class IdentitiesResponse {
        @SuppressWarnings("unused")
        @SerializedName("data")
        private List<Identity> data;

        public List<Identity> getData() {return data;}
    }
    /**
     * Carries no fields, so anything in the response body is ignored.
     */
    static class IdentityAddResponse {}
    /**
     * The server wraps a single user under "data"; UsersResponse does the same with an array.
     */
    static class UserResponse {@SerializedName("data") User user;}
    static class UsersResponse {@SerializedName("data") User[] users;}

    /**
     * All calls except getIdentities send the session value in the Authorization header.
     * getIdentities sends it as the __authorization query parameter.
     */
    interface UserService {
        @Headers("Content-Type: application/json") @GET("api/users") Observable<UsersResponse> getUsers(@Header("Authorization") String auth, @Query("ClientId") int clientId);
        @Headers("Content-Type: application/json") @POST("api/users") Observable<UserResponse> createUser(@Header("Authorization") String auth, @Body User user);
        @Headers("Content-Type: application/json") @GET("api/identities") Observable<IdentitiesResponse> getIdentities(@Query("__authorization") String authString, @Query("UserUuid") String uuid);
        @Headers("Content-Type: application/json") @PUT("api/users/{user_uuid}") Observable<UserResponse> updateUser(@Header("Authorization") String auth, @Path("user_uuid") String uuid, @Body User user);
        @Multipart @POST("api/users/{user_uuid}/images") Observable<List<Object>> addPhotos(@Header("Authorization") String auth, @Path("user_uuid") String userUuid, @Part List<MultipartBody.Part> photo, @Part List<MultipartBody.Part> document);
        @Multipart @POST("api/users/{user_uuid}/identity") Observable<IdentityAddResponse> addIdentity(@Header("Authorization") String auth, @Path("user_uuid") String userUuid, @Part List<MultipartBody.Part> photos, @Part("profile") RequestBody profile, @Part("uuid") RequestBody uuid);
    }

    /**
     * Created once in the constructor and shared by every call on this instance.
     */
    private UserService service;

    UserApi() {
        service = ServiceFactory.createService(UserService.class);
    }

    Subscription addIdentity(Subscriber<IdentityAddResponse> subscriber, String userUuid, List<File> facePhotos) {
        String profile = "face";
        List<MultipartBody.Part> photoParts = null;

        if (facePhotos != null) {
            photoParts = new ArrayList<>();
            for (File facePhoto : facePhotos) {
                photoParts.add(MultipartBody.Part.createFormData("face", facePhoto.getName(),
                        RequestBody.create(MediaType.parse("image/*"), facePhoto)));
            }
        }

        // A fresh random UUID is made on every call, so two uploads of the same photos send
        // different uuid values.
        RequestBody uuidBody = RequestBody.create(MultipartBody.FORM, UUID.randomUUID().toString());
        RequestBody profileBody = RequestBody.create(MultipartBody.FORM, profile);

        return service.addIdentity(AppSession.getInstance().getAuthHeader(), userUuid, photoParts, profileBody, uuidBody)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Photos and documents go as two separate part lists, and either one is null when its file
     * list is null.
     */
    Subscription addPhotos(Subscriber<List<Object>> subscriber, String userUuid, List<File> photos, List<File> documents, List<UserImage> documentsText) {
        List<MultipartBody.Part> photoParts = null;

        if (photos != null) {
            photoParts = new ArrayList<>();

            for (File photo : photos) {
                photoParts.add(MultipartBody.Part.createFormData("photo", photo.getName(),
                        RequestBody.create(MediaType.parse("image/*"), photo)));
            }
        }

        List<MultipartBody.Part> documentsPart = null;

        if (documents != null) {
            documentsPart = new ArrayList<>();

            MultipartBody.Part doc;
            // Descriptions are paired with documents by position: the first document gets the
            // first UserImage comment, and so on.
            int descriptionCount = 0;
            for (File document : documents) {
                doc = MultipartBody.Part.createFormData("document", document.getName(),
                        RequestBody.create(MediaType.parse("image/*"), document));
                documentsPart.add(doc);
                // If documentsText is shorter than documents, the later documents go without a
                // description; any extra descriptions are never sent.
                if (descriptionCount < documentsText.size()) {
                    // The description field is named after the document's file name. For example,
                    // scan.jpg is followed by a text field named "scan.jpg" that holds its
                    // comment.
                    doc = MultipartBody.Part.createFormData(document.getName(), documentsText.get(descriptionCount).getComment());
                    documentsPart.add(doc);
                    descriptionCount++;
                }
            }
        }

        return service.addPhotos(AppSession.getInstance().getAuthHeader(), userUuid, photoParts, documentsPart)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * A new user is POSTed to the collection, while an existing one is PUT to its own uuid path;
     * both replies are delivered to the same subscriber.
     */
    Subscription createOrUpdateUser(Subscriber<UserResponse> subscriber, User user) {
        return user.isNewUser() ?
                service.createUser(AppSession.getInstance().getAuthHeader(), user)
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber) :
                service.updateUser(AppSession.getInstance().getAuthHeader(), user.getUuid(), user)
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Uses the raw token from getToken rather than getAuthHeader, because the value travels as a
     * query parameter.
     */
    Subscription getIdentities(Subscriber<IdentitiesResponse> subscriber, String userUuid) {
        return service.getIdentities(AppSession.getInstance().getToken(), userUuid).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * clientId is sent as the ClientId query parameter to filter the listed users.
     */
    Subscription getUsers(Subscriber<UsersResponse> subscriber, int clientId) {
        return service.getUsers(AppSession.getInstance().getAuthHeader(), clientId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
