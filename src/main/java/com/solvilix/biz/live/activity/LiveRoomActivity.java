package com.solvilix.biz.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.http.LiveApi;
import com.solvilix.biz.live.sdk.LiveRoomInfo;
import com.solvilix.biz.live.sdk.LiveRoomState;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A live room, opened with the room id and the token of the link that led here: the room's title
 * and teacher, whether it is on air, and its stream in the live player.
 */
public class LiveRoomActivity extends BizActivity {

    private TextView titleView;
    private TextView statusView;
    private TXCloudVideoView videoView;
    private TXLivePlayer player;
    private String roomId;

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
        roomId = getIntent().getStringExtra("room_id");
        player = new TXLivePlayer(this);
        player.setPlayerView(videoView);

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
                        statusView.setText(e.getMessage());
                    }
                });
    }

    private void fetchState(final LiveRoomInfo info) {
        LiveApi.getInstance(this).fetchRoomState(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LiveRoomState>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<LiveRoomState>() {
                    @Override
                    public void onSuccess(LiveRoomState state) {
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

    @Override
    protected void onDestroy() {
        player.stopPlay(true);
        videoView.onDestroy();
        super.onDestroy();
    }
}
