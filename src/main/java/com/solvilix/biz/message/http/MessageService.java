/*
 * Sends new short messages, replies to a conversation, fetches its replies and reports a user. It
 * uses the shared ShortMessageApi plus a local ReplyApi for the reply list. Every method returns
 * an Observable passed through handleResponseObservable, and getInstance builds a new service and
 * new proxies on every call.
 */
package com.solvilix.biz.message.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.ShortMessageApi;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.message.sdk.ShortMessageReply;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/** Sending, replying and reporting, over ShortMessageApi. */
public class MessageService extends BaseApiService {

    /**
     * The message id fills the path, so id 42 requests api/v1/message/42/reply/. The response is a
     * list of ShortMessageReply items.
     */
    interface ReplyApi {
        @GET("api/v1/message/{message_id}/reply/")
        Observable<SBResponse<List<ShortMessageReply>>> fetchReplies(@Path("message_id") long messageId);
    }

    private final ShortMessageApi api;
    private final ReplyApi replyApi;

    private MessageService(Context context) {
        api = SBClient.getInstance(context).getClient().create(ShortMessageApi.class);
        replyApi = SBClient.getInstance(context).getClient().create(ReplyApi.class);
    }

    public static MessageService getInstance(Context context) {
        return new MessageService(context);
    }

    /**
     * recipient, subject and body are handed to sendShortMessage in that order.
     */
    public Observable<JsonElement> sendMessage(String recipient, String subject, String body) {
        return handleResponseObservable(api.sendShortMessage(recipient, subject, body));
    }

    public Observable<List<ShortMessageReply>> fetchReplies(long messageId) {
        return handleResponseObservable(replyApi.fetchReplies(messageId));
    }

    /**
     * Unlike sendMessage, a reply needs only the conversation's id and the body text.
     */
    public Observable<JsonElement> replyMessage(long messageId, String body) {
        return handleResponseObservable(api.replyShortMessage(messageId, body));
    }

    /** Reporting a user puts them on the blacklist. */
    public Observable<JsonElement> reportUser(long userId) {
        return handleResponseObservable(api.blockYou(userId));
    }
}
