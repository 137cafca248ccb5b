/*
 * A lazily created singleton over the LiveApi interface, which is built by the shared SBClient,
 * for live-room calls. Each method calls one LiveApi endpoint and passes the returned SBResponse
 * envelope through handleResponse from BaseApiService. Callers therefore subscribe to whatever
 * handleResponse yields for that envelope, not the raw response. Message sending and the two
 * history queries build their parameters as maps before the call.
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

import rx.Observable;
import rx.functions.Func1;

public class LiveApiService extends BaseApiService {
    private static LiveApiService instance;
    private LiveApi api;

    private LiveApiService(LiveApi api) {
        this.api = api;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context is read
     * only on the first call; later calls ignore it.
     */
    public static synchronized LiveApiService getInstance(Context appContext) {
        if (instance == null) {
            SBClient client = SBClient.getInstance(appContext);
            instance = new LiveApiService(client.getClient().create(LiveApi.class));
        }
        return instance;
    }

    public Observable<LiveRoomInfo> fetchTestRoomInfo() {
        return api.fetchTestLiveRoomInfo()
                .flatMap(new Func1<SBResponse<LiveRoomInfo>, Observable<LiveRoomInfo>>() {
                    @Override
                    public Observable<LiveRoomInfo> call(SBResponse<LiveRoomInfo> respData) {
                        return handleResponse(respData);
                    }
                });
    }

    public Observable<LiveRoomState> fetchRoomState(String roomId, String userId) {
        return api.fetchLiveRoomState(roomId, userId)
                .flatMap(new Func1<SBResponse<LiveRoomState>, Observable<LiveRoomState>>() {
                    @Override
                    public Observable<LiveRoomState> call(SBResponse<LiveRoomState> respData) {
                        return handleResponse(respData);
                    }
                });
    }

    public Observable<LiveMessage> sendChatMessage(String content,
                                            String roomId,
                                            int milliseconds) {
        // msg_type 2 marks a chat message that carries a milliseconds value. sendPlainMessage uses
        // type 1 without it, and both go to the same sendMessage endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("msg_type", 2);
        params.put("content", content);
        params.put("room_id", roomId);
        // milliseconds is an int, so it can hold at most about 24.8 days' worth.
        params.put("milliseconds", milliseconds);

        return api.sendMessage(params)       // 发送消息
                .flatMap(new Func1<SBResponse<LiveMessage>, Observable<LiveMessage>>() {
                    @Override
                    public Observable<LiveMessage> call(SBResponse<LiveMessage> respData) {
                        return handleResponse(respData);
                    }
                });
    }

    public Observable<LiveMessage> sendPlainMessage(String content, String roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg_type", 1);
        params.put("content", content);
        params.put("room_id", roomId);
        return api.sendMessage(params)
                .flatMap(new Func1<SBResponse<LiveMessage>, Observable<LiveMessage>>() {
                    @Override
                    public Observable<LiveMessage> call(SBResponse<LiveMessage> respData) {
                        return handleResponse(respData);
                    }
                });
    }

    public Observable<HistoryLiveMessagePage> fetchHistory(String roomId, String lastMessageId) {
        Map<String, Object> params = new HashMap<>();
        // When lastMessageId is null, the parameter is left out of the map entirely rather than
        // sent empty.
        if (lastMessageId != null) {
            params.put("last_message_id", lastMessageId);
        }
        return api.fetchHistoryMessage(roomId, params)
                .flatMap(new Func1<SBResponse<HistoryLiveMessagePage>, Observable<HistoryLiveMessagePage>>() {
                    @Override
                    public Observable<HistoryLiveMessagePage> call(
                            SBResponse<HistoryLiveMessagePage> respData) {
                        return handleResponse(respData);
                    }
                });
    }

    public Observable<HistoryLiveMessagePage> fetchGreatHistory(String roomId, String lastMessageId) {
        Map<String, Object> params = new HashMap<>();
        // Results from this query are always ordered by id.
        params.put("order", "id");
        // Unlike fetchHistory, a null id is sent as the literal string "undefined", and the
        // "great" action is added only when paging from a real id. For example, a null id sends
        // order=id and last_message_id=undefined; id 42 sends order=id, last_message_id=42 and
        // action=great.
        if (lastMessageId == null) {
            params.put("last_message_id", "undefined");
        } else {
            params.put("last_message_id", lastMessageId);
            params.put("action", "great");
        }
        // Uses the same endpoint as fetchHistory; only the query map differs.
        return api.fetchHistoryMessage(roomId, params)
                .flatMap(new Func1<SBResponse<HistoryLiveMessagePage>, Observable<HistoryLiveMessagePage>>() {
                    @Override
                    public Observable<HistoryLiveMessagePage> call(
                            SBResponse<HistoryLiveMessagePage> respData) {
                        return handleResponse(respData);
                    }
                });
    }

    public Observable<LiveRoomState> fetchLectureStatus(String lectureId) {
        // Looks up by lecture id rather than room id, but yields the same LiveRoomState type as
        // fetchRoomState.
        return api.fetchLectureLiveStatus(lectureId)
                .flatMap(new Func1<SBResponse<LiveRoomState>, Observable<LiveRoomState>>() {
                    @Override
                    public Observable<LiveRoomState> call(SBResponse<LiveRoomState> respData) {
                        return handleResponse(respData);
                    }
                });
    }
}
