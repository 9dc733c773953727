/*
 * Declares the Retrofit endpoints for the remote video catalogue: two form-encoded POST calls that
 * page through video lists by id and category, and three GET calls that each return a LabelHolder
 * count for an id or a video id. Retrofit builds the implementation from these annotations, and
 * the base URL and JSON conversion come from the Retrofit instance it is created with.
 */
package com.fenretor.lyricalvideostatusmaker.Magic.Retrofit;

import remote.model.LabelHolder;
import remote.model.VideoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIInterface {

    @POST("GetVideoTypesParticalLyrical/{id}/{cat_id}")
    @FormUrlEncoded
    Call<VideoResponse> getEffectsList(
            @Path("id") String id, @Path("cat_id") String cat_id,@Field("page") int page);


    /**
     * Sends the same page request as getEffectsList, plus an Api-Token header and the package name
     * as a second form field.
     */
    @POST("GetVideoTypesPagination/{id}/{cat_id}")
    @FormUrlEncoded
    Call<VideoResponse> getEffectsPageList(@Header("Api-Token") String token,
                                           @Field("package_name") String packageName,
                                           @Path("id") String id,
                                           @Path("cat_id") String cat_id,
                                           @Field("page") int page);



    @GET("VideoCount/{id}")
    Call<LabelHolder> videoCount(@Path("id") String id);

    @GET("VideoDownloadCount/{video_id}")
    Call<LabelHolder> videoDownloadCount(@Path("video_id") String video_id);


    @GET("VideoWatchCount/{video_id}")
    Call<LabelHolder> videoWatchCount(@Path("video_id") String video_id);



}
