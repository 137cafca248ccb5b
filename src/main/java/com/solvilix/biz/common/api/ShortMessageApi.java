/*
 * Retrofit declarations for site messages: paged listing, reading, replies, deleting, sending and
 * replying, plus a per-user blacklist. Calls on one message put its id into the path, and write
 * calls send form-encoded fields. Apart from the message page and the reply list, results come
 * back as a raw JsonElement inside SBResponse, which callers read themselves.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.ShortMessagePage;
import com.solvilix.biz.common.model.ShortMessageReply;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 站内信API 接口
 */
public interface ShortMessageApi {

    @GET("api/v1/message/")
    Observable<SBResponse<ShortMessagePage>> fetchShortMessages(@Query("page") int page);

    @GET("api/v1/message/{message_id}/")
    Observable<SBResponse<JsonElement>> readShortMessage(@Path("message_id") long shortMessageId);

    /**
     * Replies arrive as a plain list for the message id in the path, with no page parameter.
     */
    @GET("api/v1/message/{message_id}/reply/")
    Observable<SBResponse<List<ShortMessageReply>>> fetchShortMessageRepies(@Path("message_id") long message_id);

    @DELETE("api/v1/message/{message_id}/")
    Observable<SBResponse<JsonElement>> deleteShortMessage(@Path("message_id") long shortMessageId);

    /**
     * FormUrlEncoded turns the three Field values into the form body; the recipient is given by
     * username, not by numeric id.
     */
    @FormUrlEncoded
    @POST("api/v1/message/")
    Observable<SBResponse<JsonElement>> sendShortMessage(@Field("recipient") String username,
            @Field("subject") String subject, @Field("body") String body);

    @FormUrlEncoded
    @POST("api/v1/message/{message_id}/reply/")
    Observable<SBResponse<JsonElement>> replyShortMessage(@Path("message_id") long shortMessageId,
            @Field("body") String messageBody);

    /**
     * The blacklist resource is reached three ways: POST sends user_id as a form field, DELETE
     * puts it in the path, and the GET check passes it as a query value.
     */
    @FormUrlEncoded
    @POST("api/v1/message/blacklist/")
    Observable<SBResponse<JsonElement>> blockYou(@Field("user_id") long userId);

    @DELETE("api/v1/message/blacklist/{user_id}/")
    Observable<SBResponse<JsonElement>> deletedFromBlacklist(@Path("user_id") long userId);

    @GET("api/v1/message/blacklist/")
    Observable<SBResponse<JsonElement>> isUserInBlacklist(@Query("user_id") long userId);
}
