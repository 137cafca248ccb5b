/*
 * Keeps a WebSocket message stream open for a live room on behalf of a LiveRoomActivity.
 * startPolling schedules an immediate connect, and each received message list is forwarded to the
 * MessageCallback on the main thread. A failure or a server close starts a reconnect after a
 * growing delay; once retries run out, onError is delivered instead. Both the pending delayed
 * connect and the open socket are dropped when the activity is destroyed.
 */
package com.solvilix.biz.live.socket;

import com.solvilix.biz.live.activity.LiveRoomActivity;
import com.solvilix.biz.live.sdk.LiveMessage;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * poll the message stream asynchronously
 */
public class LiveMessagePoller {

    public interface MessageCallback {

        void onError(String errorMsg);

        void onMessages(List<LiveMessage> messages);

    }

    private MessageCallback callback;
    private LiveRoomActivity activity;
    /**
     * Shared across reconnects and never reset, so the retry budget covers the poller's whole
     * lifetime, not a single failure streak.
     */
    private int retryCount = 1;

    public LiveMessagePoller(LiveRoomActivity activity, MessageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void startPolling(LiveSocketClient client, String roomId) {
        pollAfterDelay(client, roomId, 0);
    }

    public void pollAfterDelay(final LiveSocketClient client,
                               final String roomId,
                               final int delaySeconds) {
        // Bound to the activity's DESTROY event, so a reconnect still waiting on its timer is
        // dropped once the screen is gone.
        Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long delayElapsed) {
                        subscribeMessages(client, roomId);
                    }
                });
    }

    private void subscribeMessages(final LiveSocketClient client, final String roomId) {
        // roomId is passed to connect as the request URL, so it must be a full WebSocket address.
        final WebSocket socket = client.connect(roomId, new LiveSocketListener<LiveMessage>(LiveMessage.class) {
            @Override
            public void onMessageList(final List<LiveMessage> messages) {
                // Socket callbacks arrive on OkHttp's own threads, so delivery is posted to the
                // main thread.
                postToMain(new Action0() {
                    @Override
                    public void call() {
                        if (callback != null) {
                            callback.onMessages(messages);
                        }
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                onPollError(client, roomId, t.getMessage());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, final String reason) {
                super.onClosing(webSocket, code, reason);
                // A close started by the server is handled like a failure and also uses up a
                // retry.
                onPollError(client, roomId, reason);
            }

        });
        // Closes this socket with normal-closure code 1000 when the activity is destroyed. Each
        // reconnect adds its own such subscription.
        activity.lifecycle()
                .filter(new Func1<ActivityEvent, Boolean>() {
                    @Override
                    public Boolean call(ActivityEvent event) {
                        return event == ActivityEvent.DESTROY;
                    }
                })
                .first()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent event) {
                        socket.close(1000, null);
                    }
                });
    }

    private void onPollError(LiveSocketClient client, String roomId, final String error) {
        // retryCount starts at 1 and is incremented before it is used as the delay. Reconnect
        // delays therefore run 2, 3, up to 15 seconds over 14 retries, and the 15th error reports
        // onError.
        if (retryCount++ < 15) {
            pollAfterDelay(client, roomId, retryCount);
        } else {
            postToMain(new Action0() {
                @Override
                public void call() {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    private void postToMain(Action0 action) {
        AndroidSchedulers.mainThread().createWorker().schedule(action);
    }

}
