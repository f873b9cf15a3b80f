/*
 * Retrofit service that uploads a log file as a multipart POST to a URL the caller supplies and
 * returns the parsed LogResult as an RxJava Flowable.
 */
package com.beltador.gamelib.utils.logcat;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface LogUploadApi {

    /**
     * Each map entry becomes its own form part named by its key, and the file part goes alongside
     * them.
     */
    @Multipart
    @POST
    Flowable<LogResult> upload(@Url String url,
                               @PartMap Map<String, RequestBody> headers,
                               @Part MultipartBody.Part file);

}
