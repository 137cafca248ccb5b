/*
 * Shows and plays a quoted audio message inside a list item through the AudioPlayer singleton. The
 * player's tag, "reply_msg:" plus the URL, marks which audio is active. Because list items are
 * recycled, each listener callback first checks isCurrentAudio before touching views. bind resets
 * the controls, then reattaches the listener when the player is already on this URL. A selected
 * stateIcon means playing: taps pause it, and unselected taps start playback.
 */
package com.solvilix.biz.live.message.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.audio.AudioPlayer;
import com.solvilix.biz.live.chat.TimeUtils;
import com.solvilix.biz.live.message.model.AudioMessage;
import com.solvilix.tools.media.MediaRequest;

import org.apache.commons.lang.StringUtils;

public class ReplyAudioViewHolder {

    private View container;
    private TextView nicknameView;
    private TextView timeView;
    private ImageView stateIcon;
    private ProgressBar progressBar;
    /**
     * URL of the bound audio. It is also part of the player tag that links player events to this
     * holder.
     */
    private String currentUrl;

    public ReplyAudioViewHolder(View itemView) {
        container = itemView.findViewById(R.id.reply_audio_msg_container);
        nicknameView = (TextView) container.findViewById(R.id.reply_audio_msg_nickname);
        stateIcon = (ImageView) container.findViewById(R.id.audio_state);
        progressBar = (ProgressBar) container.findViewById(R.id.audio_progress);
        timeView = (TextView) container.findViewById(R.id.audio_time);

        stateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(currentUrl)) {
                    // The icon's selected state stands for playing: onStarted and onProgress set
                    // it, and pause, stop and completion clear it.
                    if (stateIcon.isSelected()) {
                        AudioPlayer.getInstance().pause();
                    } else {
                        AudioPlayer.getInstance().setSource(currentUrl)
                                .play((Activity) itemView.getContext(), "reply_msg:" + currentUrl, playbackListener);
                    }
                }
            }
        });
    }

    public void bind(AudioMessage message) {
        container.setVisibility(View.VISIBLE);

        currentUrl = message.audioUrl;

        progressBar.setProgress(0);
        // Max is in milliseconds, as the player's progress is; onProgress replaces it with the
        // player's own max.
        progressBar.setMax(message.duration);

        stateIcon.setSelected(false);
        nicknameView.setText(message.nickname);
        timeView.setText(TimeUtils.formatSeconds(message.duration));

        // When a recycled view is bound to audio that is already playing, re-registering the
        // listener lets progress resume on it. Otherwise this holder's listener stays detached.
        if (TextUtils.equals(AudioPlayer.getInstance().getTag(), "reply_msg:" + currentUrl)) {
            AudioPlayer.getInstance().setListener(playbackListener);
        }
    }

    private boolean isCurrentAudio() {
        return TextUtils.equals(AudioPlayer.getInstance().getTag(), "reply_msg:" + currentUrl);
    }

    /**
     * Shared by every bind of this holder. The isCurrentAudio checks drop events meant for other
     * audio, such as after the view was rebound to a different URL.
     */
    private AudioPlayer.PlayerListener playbackListener = new AudioPlayer.PlayerListener() {
        @Override
        public void onProgress(long current, long max) {
            if (isCurrentAudio()) {
                progressBar.setProgress((int) current);
                progressBar.setMax((int) max);
                if (!progressBar.isSelected()) {
                    stateIcon.setSelected(true);
                }
            }
        }

        @Override
        public void onCompleted(MediaRequest request) {
            if (isCurrentAudio()) {
                progressBar.setProgress(0);
                stateIcon.setSelected(false);
            }
        }

        @Override
        public void onError() {
            if (isCurrentAudio()) {
                // Only the holder whose audio failed shows the toast, so one failure produces a
                // single message.
                ErrorToaster.showToast("无法播放此音频，请从微信进入");
            }
        }

        @Override
        public void onStopped() {
            if (isCurrentAudio()) {
                progressBar.setProgress(0);
                stateIcon.setSelected(false);
            }
        }

        @Override
        public void onStarted() {
            if (isCurrentAudio()) {
                progressBar.setProgress(0);
                stateIcon.setSelected(true);
            }
        }

        @Override
        public void onPaused() {
            if (isCurrentAudio()) {
                stateIcon.setSelected(false);
            }
        }
    };

    public void hide() {
        container.setVisibility(View.GONE);
    }

}
