/*
 * Drives the hint panel's views and its two speaker icons through one WordsMediaPlayer. showHint
 * fills the texts, shows or hides each speaker and either plays the content audio at once or stops
 * playback; it then keeps both audio items for later taps. Each play is tagged with a ValueHolder
 * that wraps a speaker view, and the player listener compares that wrapped view by identity to
 * choose which icon to change. The content speaker swaps between a wave animation and a still
 * frame, and the example speaker moves through loading, playing and stop drawables.
 * setVisible(false) and finishRefresh only stop the player, while stopPlaying releases it.
 */
package com.solvilix.words.phrase.learning.hint.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.HighlightFormatter;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.misc.helper.ValueHolder;
import com.solvilix.words.misc.helper.WordsMediaPlayer;

public class HintViewImpl extends SBMvpView<Object> implements HintDisplay {

    /**
     * These field initializers run after the superclass constructor returns, so getActivity()
     * already holds the activity passed to the constructor.
     */
    private View hintLayout = getActivity().findViewById(R.id.phrase_hint_layout);
    private TextView contentView = (TextView) getActivity().findViewById(R.id.phrase_hint_content);
    private TextView exampleEnView;
    private TextView exampleCnView;
    private TextView definitionView;
    private ImageView contentSpeaker;
    private ImageView exampleSpeaker;
    private ViewGroup exampleContainer;
    private ViewGroup definitionContainer;
    private WordsMediaPlayer mediaPlayer;

    /**
     * Audio items from the last showHint call; the speaker click handlers read them at tap time,
     * and they stay null until the first showHint.
     */
    private DownloadItem contentAudio;
    private DownloadItem exampleAudio;

    /**
     * Created once at the end of the constructor and reused for every play, so the listener can
     * match a callback to its speaker by the wrapped view.
     */
    private ValueHolder contentTarget;
    private ValueHolder exampleTarget;

    public HintViewImpl(Activity activity) {
        super(activity);
        contentView.setTypeface(TypefaceCache.getTypeface(activity, "NotoSans-Regular.otf"));
        exampleEnView = (TextView) getActivity().findViewById(R.id.phrase_learning_example_en);
        exampleCnView = (TextView) getActivity().findViewById(R.id.phrase_learning_example_cn);
        definitionView = (TextView) getActivity().findViewById(R.id.phrase_hint_word_definition);
        contentSpeaker = (ImageView) getActivity().findViewById(R.id.phrase_hint_content_speaker);
        exampleSpeaker = (ImageView) getActivity().findViewById(R.id.phrase_learning_example_speaker);
        exampleContainer = (ViewGroup) getActivity().findViewById(R.id.phrase_hint_example_container);
        definitionContainer = (ViewGroup) getActivity().findViewById(R.id.phrase_hint_word_definition_container);

        contentSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentTarget is read when the tap happens, which is after the constructor has
                // assigned it.
                playAudio(contentAudio, contentTarget);
            }
        });

        exampleSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the example speaker shows a loading frame before playback starts; with no
                // example audio, playAudio just stops the player and the icon is left unchanged.
                if (exampleAudio != null) {
                    setSpeakerState(exampleSpeaker, "loading");
                }
                playAudio(exampleAudio, exampleTarget);
            }
        });

        // One player serves both speakers, so starting either clip first stops whichever clip is
        // playing.
        mediaPlayer = new WordsMediaPlayer(activity);
        mediaPlayer.setListener(new WordsMediaPlayer.PlayerListener() {
            @Override
            public void onPlayStart(ValueHolder target) {
                // A callback without a tagged view has no icon to update.
                if (target == null || target.getValue() == null) {
                    return;
                }
                if (target.getValue() == contentSpeaker) {
                    setSpeakerAnimating(contentSpeaker, true);
                }
                if (target.getValue() == exampleSpeaker) {
                    // Replaces the loading animation set on tap with the playing animation.
                    setSpeakerState(exampleSpeaker, "playing");
                }
            }

            @Override
            public void onPlayEnd(ValueHolder target) {
                if (target == null || target.getValue() == null) {
                    return;
                }
                if (target.getValue() == contentSpeaker) {
                    setSpeakerAnimating(contentSpeaker, false);
                }
                if (target.getValue() == exampleSpeaker) {
                    setSpeakerState(exampleSpeaker, "stop");
                }
            }

            @Override
            public void onPlayError(ValueHolder target, WordsMediaPlayer.FailureCode code) {
                // On failure each icon goes back to its idle look, exactly as when playback ends.
                if (target == null || target.getValue() == null) {
                    return;
                }
                if (target.getValue() == contentSpeaker) {
                    setSpeakerAnimating(contentSpeaker, false);
                }
                if (target.getValue() == exampleSpeaker) {
                    setSpeakerState(exampleSpeaker, "stop");
                }
            }
        });

        contentTarget = new ValueHolder(contentSpeaker);
        exampleTarget = new ValueHolder(exampleSpeaker);
    }

    @Override
    public void showHint(HintData hintData) {
        // Sets a fixed activity title for this mode each time a hint is shown.
        getActivity().setTitle("回忆模式");
        contentView.setText(HighlightFormatter.highlight(hintData.title));
        if (hintData.contentAudio != null) {
            contentSpeaker.setVisibility(View.VISIBLE);
        } else {
            contentSpeaker.setVisibility(View.GONE);
        }
        exampleSpeaker.setVisibility(hintData.exampleAudio != null ? View.VISIBLE : View.GONE);
        // Only the English example and the title go through HighlightFormatter; the Chinese
        // example and the definition are set as plain text.
        exampleEnView.setText(HighlightFormatter.highlight(hintData.exampleEn));
        exampleCnView.setText(hintData.exampleCn);
        definitionView.setText(hintData.definition);

        // With autoPlay on, playAudio also stops any current clip before playing; if contentAudio
        // is null it only stops. Either way earlier audio does not keep playing.
        if (hintData.autoPlay) {
            playAudio(hintData.contentAudio, contentTarget);
        } else {
            finishRefresh();
        }

        // Stored after the play call, which uses hintData.contentAudio directly and so does not
        // depend on this field.
        contentAudio = hintData.contentAudio;
        exampleAudio = hintData.exampleAudio;
    }

    @Override
    public void stopPlaying() {
        // Releases the player instead of just stopping it, unlike finishRefresh and
        // setVisible(false).
        mediaPlayer.release();
    }

    /**
     * A null item stops the player and returns without tagging a target, so no speaker icon
     * changes.
     */
    private void playAudio(DownloadItem audioItem, ValueHolder target) {
        if (audioItem == null) {
            mediaPlayer.stop();
            return;
        }

        // stop() returns the player, so the calls chain: stop the old clip, tag the new play with
        // its speaker view, then play the item.
        mediaPlayer.stop().setItemHolder(target).playDownloadItem(audioItem);
    }

    @Override
    public void setSectionVisibility(boolean showEnglish, boolean showChinese, boolean showDefinition) {
        exampleEnView.setVisibility(showEnglish ? View.VISIBLE : View.GONE);
        exampleCnView.setVisibility(showChinese ? View.VISIBLE : View.GONE);
        // The example container stays visible when either language line is shown; for example
        // showEnglish=false and showChinese=true keeps it visible with only the Chinese line.
        exampleContainer.setVisibility((showEnglish || showChinese) ? View.VISIBLE : View.GONE);
        definitionContainer.setVisibility(showDefinition ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisible(boolean show) {
        hintLayout.setVisibility(show ? View.VISIBLE : View.GONE);

        // Hiding the panel also stops any clip, so audio does not go on behind a hidden panel.
        if (!show) {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        mediaPlayer.stop();
    }

    /**
     * Starting always swaps in a new wave animation; stopping halts any running animation and
     * shows the still wave frame.
     */
    private void setSpeakerAnimating(ImageView speakerView, boolean animating) {
        if (animating) {
            Drawable drawable = speakerView.getDrawable();
            // Stops the old animation before its drawable is replaced, so it does not keep running
            // unattached.
            if (drawable instanceof android.graphics.drawable.AnimationDrawable) {
                ((android.graphics.drawable.AnimationDrawable) drawable).stop();
            }
            // The cast assumes bg_pronounce_wave loads as an AnimationDrawable.
            android.graphics.drawable.AnimationDrawable anim = (android.graphics.drawable.AnimationDrawable)
                    ContextCompat.getDrawable(getActivity(), R.drawable.bg_pronounce_wave);
            speakerView.setImageDrawable(anim);
            anim.start();
        } else {
            Drawable drawable = speakerView.getDrawable();
            if (drawable instanceof android.graphics.drawable.AnimationDrawable) {
                ((android.graphics.drawable.AnimationDrawable) drawable).stop();
            }
            speakerView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pronounce_wave0));
        }
    }

    private void setSpeakerState(ImageView speakerView, String state) {
        // A running animation is stopped first whatever the new state is; an unknown state string
        // stops it and leaves the drawable as it is.
        Drawable drawable = speakerView.getDrawable();
        if (drawable instanceof android.graphics.drawable.AnimationDrawable) {
            ((android.graphics.drawable.AnimationDrawable) drawable).stop();
        }
        switch (state) {
            case "stop":
                speakerView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_soundplayer_ready));
                break;
            case "loading":
                // The loading and playing resources are cast to AnimationDrawable and started
                // straight after they are set.
                android.graphics.drawable.AnimationDrawable anim = (android.graphics.drawable.AnimationDrawable)
                        ContextCompat.getDrawable(getActivity(), R.drawable.bg_soundplayer_download);
                speakerView.setImageDrawable(anim);
                anim.start();
                break;
            case "playing":
                android.graphics.drawable.AnimationDrawable anim2 = (android.graphics.drawable.AnimationDrawable)
                        ContextCompat.getDrawable(getActivity(), R.drawable.bg_soundplayer_playing);
                speakerView.setImageDrawable(anim2);
                anim2.start();
                break;
        }

    }
}
