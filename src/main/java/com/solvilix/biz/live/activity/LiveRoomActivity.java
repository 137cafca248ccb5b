/*
 * Wires one live room together on creation: it binds the layout, attaches the live player to its
 * video view and registers message renderers, then starts two independent flows. One loads the
 * room info and, only after it arrives, the room state, because playback needs both the play URL
 * and an open room. The other runs a LiveMessagePoller over the room's socket, whose messages pass
 * through showMessages, where seenMessageIds drops repeats before MessageFactory turns them into
 * rows. Sent text and voice messages join the same list, and onDestroy stops the player, the video
 * view and the socket.
 */
package com.solvilix.biz.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.live.LiveControlBar;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.audio.AudioPlayer;
import com.solvilix.biz.live.chat.AudioMessageDialog;
import com.solvilix.biz.live.cview.LiveMessageMenu;
import com.solvilix.biz.live.http.LiveApi;
import com.solvilix.biz.live.message.adapter.AudioMessageAdapter;
import com.solvilix.biz.live.message.adapter.ImageMessageAdapter;
import com.solvilix.biz.live.message.adapter.TextMessageAdapter;
import com.solvilix.biz.live.message.adapter.UnsupportedMessageAdapter;
import com.solvilix.biz.live.message.model.AudioMessage;
import com.solvilix.biz.live.message.model.MessageFactory;
import com.solvilix.biz.live.message.model.MessageItem;
import com.solvilix.biz.live.messages.MessageAdapter;
import com.solvilix.biz.live.sdk.LiveMessage;
import com.solvilix.biz.live.sdk.LiveRoomInfo;
import com.solvilix.biz.live.sdk.LiveRoomState;
import com.solvilix.biz.live.socket.LiveMessagePoller;
import com.solvilix.biz.live.socket.LiveSocketClient;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A live room, opened with the room id and the token of the link that led here: the room's title
 * and teacher, whether it is on air, its stream in the live player, and its chat: the messages
 * that the room's socket hands on (newest at the bottom), a text input and a voice message.
 */
public class LiveRoomActivity extends BizActivity implements LiveControlBar.ControlListener {

    /** The room's message stream: on opening, the messages so far; then each new one. */
    private static final String SOCKET_URL = "wss://live.vocabapp.example/ws/live/rooms/%s/";

    private TextView titleView;
    private TextView statusView;
    private TXCloudVideoView videoView;
    private TXLivePlayer player;
    private String roomId;
    /**
     * Set once in onCreate from UserStore and passed to MessageFactory.create with every message.
     */
    private String userId;

    private EditText inputView;
    private RecyclerView messageList;
    private MessageAdapter adapter;
    private LiveControlBar controlBar;
    private LiveMessageMenu messageMenu;
    private LiveSocketClient socketClient;

    /** A message comes from the socket and, for the user's own, from the send: it shows once. */
    private Set<String> seenMessageIds = new HashSet<>();

    public static Intent createIntent(Context context, String roomId, String token) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("token", token);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_live_activity_live_room);
        titleView = (TextView) findViewById(R.id.live_room_title);
        statusView = (TextView) findViewById(R.id.live_room_status);
        videoView = (TXCloudVideoView) findViewById(R.id.live_room_video);
        inputView = (EditText) findViewById(R.id.live_room_input);
        roomId = getIntent().getStringExtra("room_id");
        userId = UserStore.getUserIdOrEmpty(this);
        player = new TXLivePlayer(this);
        // The player draws into videoView, which onDestroy releases after playback stops.
        player.setPlayerView(videoView);

        adapter = new MessageAdapter();
        // Odd codes are others' messages (left), even ones the user's own (right).
        adapter.registerRenderer(17, TextMessageAdapter.class);
        adapter.registerRenderer(18, TextMessageAdapter.class);
        adapter.registerRenderer(19, AudioMessageAdapter.class);
        adapter.registerRenderer(20, AudioMessageAdapter.class);
        adapter.registerRenderer(21, ImageMessageAdapter.class);
        adapter.registerRenderer(22, ImageMessageAdapter.class);
        adapter.registerRenderer(23, UnsupportedMessageAdapter.class);
        adapter.registerRenderer(24, UnsupportedMessageAdapter.class);
        messageMenu = new LiveMessageMenu(this);
        adapter.setListener(new MessageAdapter.MessageAdapterListener() {
            @Override
            public void onSendText(String imageUrl) {
                messageMenu.send(imageUrl);
            }

            @Override
            public void onReachEnd() {
                // the socket hands on the room's messages so far when it opens
            }
        });
        messageList = (RecyclerView) findViewById(R.id.message_list);
        // Position 0 at the bottom: MessageAdapter.addMessages(..., true) puts new messages there.
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        messageList.setAdapter(adapter);

        controlBar = new LiveControlBar(this);
        // bind makes this activity the bar's listener, so onSend and onSpeaker below are called
        // from the bar; loading starts hidden.
        controlBar.bind(this);
        controlBar.hideLoading();

        // Room info comes first, and the state is fetched from its success so fetchState has the
        // play URL; bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed,
        // so no callback touches released views.
        LiveApi.getInstance(this).fetchRoomInfo(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LiveRoomInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<LiveRoomInfo>() {
                    @Override
                    public void onSuccess(LiveRoomInfo info) {
                        titleView.setText(info.title + " · " + info.teacher);
                        fetchState(info);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // A failure here ends the chain: no state is fetched and nothing plays.
                        statusView.setText(e.getMessage());
                    }
                });

        // socketClient is kept in a field so onDestroy can call shutdown2 on it; the poller itself
        // is not kept.
        socketClient = new LiveSocketClient(this);
        new LiveMessagePoller(this, new LiveMessagePoller.MessageCallback() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onMessages(List<LiveMessage> messages) {
                showMessages(messages);
            }
        }).startPolling(socketClient, String.format(SOCKET_URL, roomId));
    }

    private void fetchState(final LiveRoomInfo info) {
        LiveApi.getInstance(this).fetchRoomState(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LiveRoomState>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<LiveRoomState>() {
                    @Override
                    public void onSuccess(LiveRoomState state) {
                        // There are three outcomes: a closed room shows the off-air status without
                        // starting the player; for an open room, a non-zero result from startPlay
                        // counts as failure; otherwise the room shows as on air.
                        if (!state.isOpen()) {
                            statusView.setText(R.string.biz_live_not_on_air);
                        } else if (player.startPlay(info.playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV) != 0) {
                            statusView.setText(R.string.biz_live_player_not_installed);
                        } else {
                            statusView.setText(R.string.biz_live_on_air);
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        statusView.setText(e.getMessage());
                    }
                });
    }

    /** The messages not shown yet, in the order given (oldest first), below the others. */
    private void showMessages(List<LiveMessage> messages) {
        List<MessageItem> items = new ArrayList<>();
        for (LiveMessage message : messages) {
            // Set.add returns false for an id already seen, so a message that arrives both in the
            // send reply and from the socket becomes one row; for example, ids m1, m2, m1 give two
            // rows.
            if (seenMessageIds.add(message.msg.id)) {
                items.add(MessageFactory.create(message, userId));
            }
        }
        addItems(items);
    }

    private void addItems(List<MessageItem> items) {
        // Empty batches, such as ones made only of repeats, neither touch the adapter nor scroll.
        if (!items.isEmpty()) {
            adapter.addMessages(items, true);
            // Scrolling to position 0 shows the newest rows, which the reversed layout keeps at
            // the bottom.
            messageList.scrollToPosition(0);
        }
    }

    @Override
    public void onSend() {
        // Trimmed first, so text made only of spaces counts as empty and is not sent.
        String text = StringUtils.trim(inputView.getText().toString());
        if (StringUtils.isEmpty(text)) {
            showToast(R.string.biz_text_content_empty);
            return;
        }
        // Loading stays shown until one of the two callbacks hides it.
        controlBar.showLoading();
        LiveApi.getInstance(this).sendTextMessage(text, roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LiveMessage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<LiveMessage>() {
                    @Override
                    public void onSuccess(LiveMessage message) {
                        controlBar.hideLoading();
                        inputView.setText("");
                        // The sent message goes through showMessages so its id is recorded; when
                        // the socket delivers it too, that copy is skipped.
                        showMessages(Collections.singletonList(message));
                    }

                    @Override
                    public void onFailure(RespException e) {
                        controlBar.hideLoading();
                        // A toast appears only when handleRespException reports that it did not
                        // handle the error.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onSpeaker() {
        AudioMessageDialog dialog = new AudioMessageDialog(this, roomId);
        dialog.setSendListener(new AudioMessageDialog.SendListener() {
            @Override
            public void onSend(String messageId, AudioMessage message) {
                // The dialog gives the id separately; recording it here keeps the socket's copy
                // from showing twice, and code 20 renders it as the user's own audio message.
                if (seenMessageIds.add(messageId)) {
                    addItems(Collections.singletonList(new MessageItem(20, message)));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open message menu; only a second press leaves the room.
        if (messageMenu.isShowing()) {
            messageMenu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // AudioPlayer is one shared instance, so without this a voice message still playing would
        // go on after the room is hidden.
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        // Playback stops and the video view is released before the socket closes and the base
        // class tears down.
        player.stopPlay(true);
        videoView.onDestroy();
        socketClient.shutdown2();
        super.onDestroy();
    }
}
