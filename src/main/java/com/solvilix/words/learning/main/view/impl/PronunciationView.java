/*
 * Shows a word with its pronunciation and a sound button, and keeps the pronunciation on the same
 * line as the content or moves it beneath when it would not fit. Taps on the sound button or
 * anywhere on the root call showHint on the attached component. setHint, showHelper and hideHelper
 * pass a URL to the SoundPlayer, stop it or release it. setPronunciation posts the fit check,
 * which reads the content's width and the two layout-parameter sets built in the constructor.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.HintView;
import com.solvilix.words.learning.main.view.SpellingInputView;
import com.solvilix.words.misc.helper.SoundPlayer;

import org.apache.commons.lang.StringUtils;

public class PronunciationView extends AbstractLoadingView<HintView> implements SpellingInputView {

    private View rootView;
    private TextView contentText;
    private TextView pronText;
    private ImageButton soundButton;
    private SoundPlayer soundPlayer;
    private RelativeLayout.LayoutParams pronDefaultParams;
    private RelativeLayout.LayoutParams pronWrapParams;

    public PronunciationView(Activity activity, View root) {
        super(activity);
        soundPlayer = SoundPlayer.getInstance(activity);
        rootView = root;
        Context context = rootView.getContext();
        Typeface mTypeface = TypefaceCache.getTypeface(context, "NotoSans-Regular.otf");
        Typeface typeface = TypefaceCache.getTypeface(context, "segoeui.otf");
        contentText = (TextView) rootView.findViewById(R.id.content);
        contentText.setTypeface(mTypeface);
        pronText = (TextView) rootView.findViewById(R.id.pron);
        pronText.setTypeface(typeface);
        soundButton = (ImageButton) rootView.findViewById(R.id.btn_sound_in_word);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                if (getComponent() != null) {
                    getComponent().showHint();
                }
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().showHint();
                }
            }
        });
        // The layout parameters from the inflated layout are kept as the same-line placement. The
        // second set places the text below the content, left-aligned with it, and is built once so
        // the two sets can be told apart by reference.
        pronDefaultParams=  (RelativeLayout.LayoutParams)pronText.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW,contentText.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT,contentText.getId());
        pronWrapParams = params;

    }

    @Override
    public void setContent(String text) {
        contentText.setText(text);
    }

    @Override
    public void setPronunciation(String text) {
        if (StringUtils.isNotBlank(text)) {
            // The text is wrapped in slashes and parsed as HTML, so markup or entities in the
            // pronunciation are rendered rather than shown literally; blank input clears the view.
            pronText.setText(Html.fromHtml("/" + text + "/"));
        } else {
            pronText.setText(StringUtils.EMPTY);
        }
        // Posted rather than run inline, so the fit check measures on a later turn of the UI
        // thread, after the new text is set.
        pronText.post(new Runnable() {
            @Override
            public void run() {
                focusPasswordInput();
            }
        });

    }

    @Override
    public void setSoundVisible(boolean visible) {
        if (visible) {
            soundButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the button gives up its space in the layout.
            soundButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSoundPlaying(boolean playing) {
        // In both branches, any animation already on the button is stopped before its drawable is
        // replaced. Playing installs and starts the wave animation; otherwise a still frame is
        // shown.
        AnimationDrawable ad;
        if (playing) {
            Drawable drawable = soundButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            ad = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.bg_pronounce_wave);
            soundButton.setImageDrawable(ad);
            ad.start();
        } else {
            Drawable drawable = soundButton.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            Drawable d = getActivity().getResources().getDrawable(R.drawable.ic_pronounce_wave0);
            soundButton.setImageDrawable(d);
        }
    }

    @Override
    public void setHint(String url) {
        soundPlayer.play(url);
    }

    @Override
    public void setRetryListener(SoundPlayer.PlaybackCallback callback) {
        soundPlayer.setListener(callback);
    }

    @Override
    public void showHelper() {
        soundPlayer.stop();
    }

    @Override
    public void hideHelper() {
        soundPlayer.release();
    }

    // Moves the pronunciation below the content when it no longer fits on the same line.
    private void focusPasswordInput() {

        // An extra W is measured as slack, so the text moves to the next line slightly before it
        // would reach the edge.
        String text = pronText.getText().toString() + "W";
        Rect mBounds = new Rect();
        Paint mPaint = pronText.getPaint();
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        int width = mBounds.width();
        int w = pronDefaultParams.leftMargin + width;
        int space =w + contentText.getWidth();
        ViewGroup parent = (ViewGroup) pronText.getParent();
        // Example: a parent 1000 wide with 20 padding on each side leaves 960. Content 700,
        // default left margin 16 and measured width 250 give 966, which is at least 960, so the
        // text moves below the content.
        RelativeLayout.LayoutParams layoutParams = space>= parent.getWidth() - parent.getPaddingLeft()-parent.getPaddingRight()?
                pronWrapParams:pronDefaultParams;
        // Comparing by reference skips setLayoutParams, and the layout request it causes, when the
        // placement has not changed.
        if(layoutParams!=pronText.getLayoutParams()) {
            pronText.setLayoutParams(layoutParams);
        }
    }


}
