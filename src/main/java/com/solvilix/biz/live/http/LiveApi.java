/*
 * Wraps the room's four Retrofit endpoints (room info, on-air state, message history and posting a
 * message) behind one process-wide instance. Each public method calls the generated Api proxy and
 * passes the resulting Observable through handleResponseObservable, inherited from BaseApiService.
 * Callers get the instance through getInstance or its alias from, which build the proxy from
 * SBClient's client on first use.
 */
package com.solvilix.biz.live.http;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.live.sdk.HistoryLiveMessagePage;
import com.solvilix.biz.live.sdk.LiveMessage;
import com.solvilix.biz.live.sdk.LiveRoomInfo;
import com.solvilix.biz.live.sdk.LiveRoomState;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/** The live room's REST calls, unwrapped from their SBResponse envelope. */
public class LiveApi extends BaseApiService {

    interface Api {
        @GET("api/v1/live/rooms/{room_id}/")
        Observable<SBResponse<LiveRoomInfo>> fetchRoomInfo(@Path("room_id") String roomId);

        @GET("api/v1/live/rooms/{room_id}/state/")
        Observable<SBResponse<LiveRoomState>> fetchRoomState(@Path("room_id") String roomId);

        @GET("api/v1/live/rooms/{room_id}/messages/")
        Observable<SBResponse<HistoryLiveMessagePage>> fetchHistory(@Path("room_id") String roomId,
                                                                  @QueryMap Map<String, Object> params);

        @POST("api/v1/live/messages/")
        Observable<SBResponse<LiveMessage>> sendMessage(@Body Map<String, Object> params);
    }

    /**
     * Created lazily, once. The context matters only on the first call, and later calls return the
     * same object whatever context they pass.
     */
    private static LiveApi instance;
    private final Api api;

    private LiveApi(Api api) {
        this.api = api;
    }

    /**
     * The method is synchronized so that two threads calling at once cannot both see null and
     * build two proxies.
     */
    public static synchronized LiveApi getInstance(Context context) {
        if (instance == null) {
            instance = new LiveApi(SBClient.getInstance(context).getClient().create(Api.class));
        }
        return instance;
    }

    public static LiveApi from(Context context) {
        return getInstance(context);
    }

    public Observable<LiveRoomInfo> fetchRoomInfo(String roomId) {
        return handleResponseObservable(api.fetchRoomInfo(roomId));
    }

    public Observable<LiveRoomState> fetchRoomState(String roomId) {
        return handleResponseObservable(api.fetchRoomState(roomId));
    }

    /**
     * With a null lastMessageId, no last_message_id query parameter is sent, so the request
     * carries no cursor. To page from a message, pass its id.
     */
    public Observable<HistoryLiveMessagePage> fetchHistory(String roomId, String lastMessageId) {
        Map<String, Object> params = new HashMap<>();
        if (lastMessageId != null) {
            params.put("last_message_id", lastMessageId);
        }
        return handleResponseObservable(api.fetchHistory(roomId, params));
    }

    /** A text message of the session's user to the room. */
    public Observable<LiveMessage> sendTextMessage(String content, String roomId) {
        Map<String, Object> params = new HashMap<>();
        // msg_type 1 matches LiveMessage.Msg.isText. sendAudioMessage sends 2, which matches
        // isAudio.
        params.put("msg_type", 1);
        params.put("content", content);
        params.put("room_id", roomId);
        return handleResponseObservable(api.sendMessage(params));
    }

    /** An audio message whose recording was uploaded under the given milliseconds. */
    public Observable<LiveMessage> sendAudioMessage(String content, String roomId, int milliseconds) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg_type", 2);
        params.put("content", content);
        params.put("room_id", roomId);
        // The duration goes out as a number next to the content, for example 3500 for a 3.5-second
        // clip.
        params.put("milliseconds", milliseconds);
        return handleResponseObservable(api.sendMessage(params));
    }
}
