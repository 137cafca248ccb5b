/*
 * Renders the self-test screen: it shows highlighted phrase text, plays the phrase audio through
 * one media player and animates the speaker icon while playback runs. showPhrase stores the latest
 * audio item so the speaker button can replay it. Every playback is tagged with the speaker view,
 * and the player listener animates the icon only for callbacks that carry that tag.
 */
package com.solvilix.words.phrase.learning.selftest.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.HighlightFormatter;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.misc.helper.ValueHolder;
import com.solvilix.words.misc.helper.WordsMediaPlayer;

public class SelftestViewImpl extends SBMvpView<Object> implements SelftestView {

    private View contentLayout;
    private TextView contentText;
    private ImageView speakerView;
    private WordsMediaPlayer player;
    /**
     * Last item passed to showPhrase. It may be null, in which case a speaker tap only stops
     * playback.
     */
    private DownloadItem currentAudio;

    public SelftestViewImpl(Activity activity) {
        super(activity);

        contentLayout = getActivity().findViewById(R.id.phrase_selftest_layout);
        contentText = (TextView) getActivity().findViewById(R.id.phrase_selftest_content);
        contentText.setTypeface(TypefaceCache.getTypeface(activity, "NotoSans-Regular.otf"));
        speakerView = (ImageView) getActivity().findViewById(R.id.phrase_selftest_content_speaker);
        speakerView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                playAudio(currentAudio);
            }
        });

        player = new WordsMediaPlayer(activity);
        player.setListener(new WordsMediaPlayer.PlayerListener() {
            @Override public void onPlayStart(ValueHolder holder) {
                // Only playback that playAudio tagged with speakerView drives the animation; all
                // other callbacks are ignored.
                if (holder != null && holder.getValue() != null && holder.getValue() == speakerView) {
                    animateSpeaker(speakerView, true);
                }
            }

            @Override public void onPlayEnd(ValueHolder holder) {
                if (holder != null && holder.getValue() != null && holder.getValue() == speakerView) {
                    animateSpeaker(speakerView, false);
                }
            }

            // Errors reset the icon the same way a normal end does, so the wave animation stops.
            @Override public void onPlayError(ValueHolder holder, WordsMediaPlayer.FailureCode code) {
                if (holder != null && holder.getValue() != null && holder.getValue() == speakerView) {
                    animateSpeaker(speakerView, false);
                }
            }
        });
    }

    @Override
    public void showPhrase(SelftestView.SelftestContent content) {
        getActivity().setTitle("自评模式");

        contentText.setText(HighlightFormatter.highlight(content.text));

        // Autoplay starts before currentAudio is updated. This order is harmless because playAudio
        // receives the item directly.
        if (content.autoPlay) {
            playAudio(content.audio);
        }

        currentAudio = content.audio;
    }

    @Override
    public void setAnswerVisible(boolean visible) {
        contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Hiding stops playback but keeps the player for reuse, unlike stopAudio, which releases
        // it.
        if (!visible) {
            player.stop();
        }
    }

    @Override
    public void stopAudio() {
        player.release();
    }

    /**
     * A null item still stops whatever is playing, so tapping the speaker when there is no audio
     * silences it.
     */
    private void playAudio(DownloadItem item) {
        if (item == null) {
            player.stop();
        } else {
            // stop() returns the player, so the chain halts any current clip, tags the next one
            // with speakerView for the listener, and then plays it.
            player.stop().setItemHolder(new ValueHolder(speakerView)).playDownloadItem(item);
        }
    }

    /**
     * Any running wave animation is stopped before its drawable is replaced. When playing, a fresh
     * animated wave is set and started; otherwise the static first-frame icon is shown.
     */
    private void animateSpeaker(ImageView speaker, boolean playing) {
        if (playing) {
            Drawable current = speaker.getDrawable();
            if (current instanceof AnimationDrawable) {
                ((AnimationDrawable) current).stop();
            }
            AnimationDrawable drawable = (AnimationDrawable) getActivity().getResources()
                    .getDrawable(R.drawable.bg_pronounce_wave);
            speaker.setImageDrawable(drawable);
            drawable.start();
        } else {
            Drawable current = speaker.getDrawable();
            if (current instanceof AnimationDrawable) {
                ((AnimationDrawable) current).stop();
            }
            speaker.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_pronounce_wave0));
        }
    }
}
