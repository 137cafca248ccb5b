/*
 * Drives the listening panel: one play button and one WordsMediaPlayer. showListening stores the
 * audio item, sets the button to its loading icon and plays at once, and a tap replays the same
 * item. Player callbacks are matched to the button by the view wrapped in each play's ValueHolder,
 * and they switch it to the playing animation, or back to the stop icon when playback ends or
 * fails.
 */
package com.solvilix.words.phrase.learning.listening.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.misc.helper.ValueHolder;
import com.solvilix.words.misc.helper.WordsMediaPlayer;

public class ListeningViewImpl extends SBMvpView<Object> implements ListeningView {

    /**
     * These initializers run after the superclass constructor, so getActivity() is already set.
     */
    private View layout = getActivity().findViewById(R.id.phrase_listening_layout);
    private ImageView playButton = (ImageView) getActivity().findViewById(R.id.phrase_listening_play);
    private WordsMediaPlayer mediaPlayer;

    /**
     * The item from the last showListening call; it is null before the first call, and taps then
     * only stop the player.
     */
    private DownloadItem audio;

    public ListeningViewImpl(Activity activity) {
        super(activity);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading icon is set even when audio is null, and with no callback to follow
                // it stays until the next state change.
                setPlayState(playButton, "loading");
                playAudio(audio);
            }
        });

        mediaPlayer = new WordsMediaPlayer(activity);
        mediaPlayer.setListener(new WordsMediaPlayer.PlayerListener() {
            @Override
            public void onPlayStart(ValueHolder target) {
                if (target == null || target.getValue() == null) {
                    return;
                }
                if (target.getValue() == playButton) {
                    setPlayState(playButton, "playing");
                }
            }

            @Override
            public void onPlayEnd(ValueHolder target) {
                if (target == null || target.getValue() == null) {
                    return;
                }
                if (target.getValue() == playButton) {
                    setPlayState(playButton, "stop");
                }
            }

            @Override
            public void onPlayError(ValueHolder target, WordsMediaPlayer.FailureCode code) {
                if (target == null || target.getValue() == null) {
                    return;
                }
                if (target.getValue() == playButton) {
                    setPlayState(playButton, "stop");
                }
            }
        });
    }

    @Override
    public void showListening(ListeningData data) {
        getActivity().setTitle("听音模式");

        audio = data.audio;

        // Playback starts as soon as data arrives, with no autoplay switch, unlike the hint panel.
        setPlayState(playButton, "loading");
        playAudio(audio);
    }

    @Override
    public void stopPlayback() {
        // Releases the player, while setVisible(false) only stops it.
        mediaPlayer.release();
    }

    @Override
    public void setVisible(boolean show) {
        layout.setVisibility(show ? View.VISIBLE : View.GONE);

        if (!show) {
            stopAudio();
        }
    }

    private void playAudio(DownloadItem audioItem) {
        if (audioItem == null) {
            mediaPlayer.stop();
            return;
        }

        // A new ValueHolder is made for each play, but it always wraps playButton, so the identity
        // check in the listener still matches.
        mediaPlayer.stop().setItemHolder(new ValueHolder(playButton)).playDownloadItem(audioItem);
    }

    private void stopAudio() {
        mediaPlayer.stop();
    }

    /**
     * Loading and stop use the same icon; only the playing state casts the drawable to
     * AnimationDrawable and starts it, which assumes that resource loads as an animation. An
     * unknown state changes nothing.
     */
    private void setPlayState(ImageView speakerView, String state) {
        switch (state) {
            case "stop":
                speakerView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_phrase_listening_stop));
                break;
            case "loading":
                speakerView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_phrase_listening_stop));
                break;
            case "playing":
                speakerView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_phrase_choice_playing));
                ((android.graphics.drawable.AnimationDrawable) speakerView.getDrawable()).start();
                break;
        }
    }


}
