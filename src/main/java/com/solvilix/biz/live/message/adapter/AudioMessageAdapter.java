/*
 * Renders voice messages in a chat list and drives playback through the shared AudioPlayer
 * singleton. The adapter inflates a left or right layout by view type. Each holder binds the
 * avatar, nickname, optional time, duration text and a progress bar whose width scales with the
 * clip length. Tapping the state icon pauses, or starts playback tagged "msg:" plus the audio URL.
 * The holder's listener then updates the icon and progress, but only while the player's tag
 * matches the URL this holder currently shows, since holders are recycled and the player is
 * shared.
 */
package com.solvilix.biz.live.message.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.audio.AudioPlayer;
import com.solvilix.biz.live.chat.TimeUtils;
import com.solvilix.biz.live.messages.MessageAdapter;
import com.solvilix.biz.live.message.model.AudioMessage;
import com.solvilix.biz.live.message.model.MessageItem;
import com.solvilix.biz.live.message.view.ReplyMessageViewHolder;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.util.DensityUtil;

import org.apache.commons.lang.StringUtils;

public class AudioMessageAdapter extends BaseMessageAdapter {

    /**
     * Pixel widths are computed once per adapter from the application context. widthPerMillis
     * spreads maxWidth over one minute, so 30 000 ms maps to half of maxWidth.
     */
    private float maxWidth = DensityUtil.dpToPx(AppContextHolder.getContext(), 150.0f);
    private float minWidth = DensityUtil.dpToPx(AppContextHolder.getContext(), 50.0f);
    private float widthPerMillis = maxWidth / (60 * 1000);

    @Override
    public void bindViewHolder(MessageAdapter.MessageViewHolder holder, MessageItem item, boolean showTime) {
        bindAudioHolder((AudioViewHolder) holder, item, showTime);
    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return createAudioHolder(parent);
    }

    public AudioViewHolder createAudioHolder(@NonNull ViewGroup parent) {
        // View type 19 selects the left layout; any other value selects the right one.
        int layoutId = getViewType() == 19 ? R.layout.biz_live_item_audio_message_left : R.layout.biz_live_item_audio_message_right;
        View itemView = getInflater().inflate(layoutId, parent, false);
        return new AudioViewHolder(itemView);
    }

    public void bindAudioHolder(AudioViewHolder holder, MessageItem item, boolean showTime) {
        holder.bindMessage((AudioMessage) item.getMessage(), showTime);
        // messageActions is null for right-layout holders, so the reply binding is skipped for
        // them.
        if (holder.messageActions != null) {
            holder.messageActions.bind(item.getReplyMessage());
        }
    }

    class AudioViewHolder extends MessageAdapter.MessageViewHolder<AudioMessage> {

        private RequestManager glideManager;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView timeView;
        private ProgressBar progressBar;
        private ImageView stateView;
        private TextView durationView;
        private ReplyMessageViewHolder messageActions;
        private String messageKey;

        /**
         * Each holder has one listener. It is handed to the player when playback starts from this
         * holder, and again in bindMessage when this holder's audio is already playing. Every
         * callback checks isCurrentAudio first, so a recycled holder now showing another message
         * ignores it.
         */
        private AudioPlayer.PlayerListener playbackCallback = new AudioPlayer.PlayerListener() {
            @Override
            public void onStarted() {
                if (isCurrentAudio()) {
                    progressBar.setProgress(0);
                    setPlaying(true);
                }
            }

            @Override
            public void onProgress(long playedMillis, long durationMillis) {
                if (isCurrentAudio()) {
                    setPlaying(true);
                    // On each tick, progress and max come from the player in milliseconds. They
                    // replace the max set from the message duration at bind time.
                    progressBar.setProgress((int) playedMillis);
                    progressBar.setMax((int) durationMillis);
                }
            }

            @Override
            public void onPaused() {
                if (isCurrentAudio()) {
                    setPlaying(false);
                }
            }

            @Override
            public void onStopped() {
                if (isCurrentAudio()) {
                    progressBar.setProgress(0);
                    setPlaying(false);
                }
            }

            @Override
            public void onCompleted(MediaRequest request) {
                if (isCurrentAudio()) {
                    progressBar.setProgress(0);
                    setPlaying(false);
                }
            }

            @Override
            public void onError() {
                if (isCurrentAudio()) {
                    // Only the error toast is shown; the icon state is left as it was.
                    ErrorToaster.showToast("无法播放此音频，请从微信进入");
                }
            }
        };

        // The player is shared; only react to callbacks for the audio this holder shows
        private boolean isCurrentAudio() {
            return TextUtils.equals(AudioPlayer.getInstance().getTag(), "msg:" + messageKey);
        }

        public AudioViewHolder(View itemView) {
            super(itemView);
            glideManager = com.bumptech.glide.Glide.with(itemView.getContext());
            timeView = (TextView) itemView.findViewById(R.id.audio_msg_time);
            avatarView = (ImageView) itemView.findViewById(R.id.audio_msg_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.audio_msg_nickname);
            progressBar = (ProgressBar) itemView.findViewById(R.id.audio_progress);
            stateView = (ImageView) itemView.findViewById(R.id.audio_state);
            durationView = (TextView) itemView.findViewById(R.id.audio_time);

            // getViewType reads the adapter's view type at construction, so only holders made for
            // type 19 get reply actions.
            if (getViewType() == 19) {
                messageActions = new ReplyMessageViewHolder(itemView);
            }

            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(messageKey)) {
                        // A selected icon means playing, so a tap pauses. Otherwise the clip is
                        // loaded by its URL and played with the same tag that isCurrentAudio
                        // compares against. The cast requires the view's context to be an
                        // Activity. An empty key, before any bind, makes the tap do nothing.
                        if (stateView.isSelected()) {
                            AudioPlayer.getInstance().pause();
                        } else {
                            AudioPlayer.getInstance()
                                    .setSource(messageKey)
                                    .play((Activity) itemView.getContext(),
                                            "msg:" + messageKey,
                                            playbackCallback);

                        }
                    }
                }
            });
        }


        protected void bindMessage(AudioMessage audioMessage, boolean showTime) {
            if (audioMessage != null) {
                // The audio URL is both the playback source and the key inside the player tag.
                this.messageKey = audioMessage.audioUrl;
                ImageLoader.from(glideManager).view(avatarView).url(audioMessage.avatarUrl)
                        .circle().start();
                // Every bind resets to the idle state, because a recycled holder may still show
                // the previous message's playing icon and progress.
                stateView.setSelected(false);
                durationView.setText(TimeUtils.formatSeconds(audioMessage.duration));
                progressBar.setProgress(0);
                progressBar.setMax(audioMessage.duration);

                if (showTime) {
                    timeView.setText(audioMessage.createdTime);
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }

                if (nicknameView != null) {
                    nicknameView.setText(audioMessage.nickname);
                }

                // Reattach to the player if this audio is the one currently playing
                if (TextUtils.equals(AudioPlayer.getInstance().getTag(), "msg:" + messageKey)) {
                    AudioPlayer.getInstance().setListener(playbackCallback);
                }

                // Bar width grows with the duration, capped at one minute
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                // With maxWidth at 150 dp and minWidth at 50 dp, a 30 000 ms clip gets 50 + 75 =
                // 125 dp. Anything from 60 000 ms up gets 200 dp. All widths are rounded to whole
                // pixels.
                if (audioMessage.duration >= 60 * 1000) {
                    layoutParams.width = Math.round(minWidth + maxWidth);
                } else {
                    layoutParams.width = Math.round(minWidth + widthPerMillis * audioMessage.duration);
                }
                progressBar.setLayoutParams(layoutParams);
            }
        }

        public void setPlaying(boolean playing) {
            // The view is touched only when the state changes, since onProgress calls this on
            // every tick.
            if (stateView.isSelected() != playing) {
                stateView.setSelected(playing);
            }
        }
    }
}
