/*
 * Builds a header view for a word showing its text, an optional pronunciation between slashes, and
 * an audio icon. Builder reads default sizes, colors, fonts and an icon from resources and can
 * take an existing view to reuse; the constructor applies those settings to the views. render
 * fills the views from a Data, toggles the pronunciation and audio icon, makes the whole root a
 * tap target for audio only when audio exists, and then posts a width check that switches the word
 * row between horizontal and vertical. playAudio, stopAudio and showAudioLoading change the icon's
 * look, and a tap reaches the listener only after some data has been rendered and a listener set.
 */
package com.solvilix.words.learning.study.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.words.R;

import org.apache.commons.lang.StringUtils;

public class WordWidget {
    /**
     * Only setExistingView is exposed; every other field keeps the resource default read in the
     * constructor.
     */
    public static class Builder {
        private Context context;
        private View existingView;
        private float wordTextSize;
        private float symbolTextSize;
        private int audioIconRes;
        private int wordColor;
        private int symbolColor;
        private int backgroundColor;
        private Typeface wordTypeface;
        private Typeface symbolTypeface;

        public Builder(Context context) {
            this.context = context;
            Resources resources = context.getResources();
            // getDimensionPixelSize returns pixels, which is why the widget applies these sizes
            // with COMPLEX_UNIT_PX.
            wordTextSize = resources.getDimensionPixelSize(R.dimen.textsize32);
            symbolTextSize = resources.getDimensionPixelSize(R.dimen.textsize14);
            audioIconRes = R.drawable.icon_word_widget_audio;
            backgroundColor = ContextCompat.getColor(context, R.color.color_base_bg2);

            wordTypeface = TypefaceCache.getTypeface(context, "Roboto-Bold.otf");
            symbolTypeface = TypefaceCache.getTypeface(context, "Roboto-Regular.otf");

            wordColor = ContextCompat.getColor(context, R.color.color_base_text1);
            symbolColor = ContextCompat.getColor(context, R.color.color_base_text5);
        }

        /**
         * Reuses a view that is already in the hierarchy instead of inflating a new one.
         */
        public Builder setExistingView(View existingView) {
            this.existingView = existingView;
            return this;
        }

        public WordWidget build() {
            return new WordWidget(context, this);
        }
    }

    private final View rootView;
    private final TextView wordText;
    private final TextView symbolText;
    private final ImageView audioIcon;
    private final AnimationSwitcher audioPlayer;
    private final LinearLayout wordLayout;
    private final LinearLayout.LayoutParams symbolLayoutParams;
    private Data data;

    private OnAudioClickListener listener;

    public interface OnAudioClickListener {
        void onAudioClick();
    }

    public WordWidget(Context context, Builder builder) {
        if (builder.existingView == null) {
            // Inflated without a parent; callers attach it through getRootView.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_word, null);
        } else {
            rootView = builder.existingView;
        }
        wordText = (TextView) rootView.findViewById(R.id.word_widget_tv_word);
        symbolText = (TextView) rootView.findViewById(R.id.word_widget_tv_symbol);
        audioIcon = (ImageView) rootView.findViewById(R.id.word_widget_iv_audio);
        wordLayout = (LinearLayout) rootView.findViewById(R.id.word_widget_layout_word);

        Typeface RobotoBold = TypefaceCache.getTypeface(context, "Roboto-Bold.otf");
        wordText.setTypeface(RobotoBold);
        symbolText.setTypeface(RobotoBold);

        wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.wordTextSize);
        wordText.setTextColor(builder.wordColor);
        // Replaces the bold typeface set above, so the word ends up in builder.wordTypeface and,
        // below, the symbol in builder.symbolTypeface.
        wordText.setTypeface(builder.wordTypeface);

        symbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.symbolTextSize);
        symbolText.setTextColor(builder.symbolColor);
        symbolText.setTypeface(builder.symbolTypeface);

        audioIcon.setImageResource(builder.audioIconRes);

        rootView.setBackgroundColor(builder.backgroundColor);
        audioPlayer = new AnimationSwitcher(context, R.drawable.icon_word_widget_audio_set,
                R.drawable.icon_word_widget_audio);

        // Captured once; adjustLayoutOrientation reads its left margin as the gap between word and
        // symbol.
        symbolLayoutParams = (LinearLayout.LayoutParams) symbolText.getLayoutParams();
    }

    /**
     * Input to render: the word text, its pronunciation, and whether audio exists.
     */
    public static class Data extends Model {
        public String content;
        public String pronunciation;
        public boolean isAudioExist;

        public Data(String content, String pronunciation, boolean isAudioExist) {
            this.content = content;
            this.pronunciation = pronunciation;
            this.isAudioExist = isAudioExist;
        }
    }

    public void render(Data data) {
        // A null argument is logged and returns, leaving the previous content and stored data
        // unchanged.
        if (data == null) {
            Log.e("word", "WordWidget render: null");
            return;
        }
        this.data = data;
        wordText.setText(data.content);
        String symbol = data.pronunciation;
        if (StringUtils.isNotBlank(symbol)) {
            // Wrapped in slashes and parsed as HTML, so markup or entities in the pronunciation
            // are rendered.
            symbolText.setText(Html.fromHtml("/" + symbol + "/"));
            symbolText.setVisibility(View.VISIBLE);
        } else {
            symbolText.setText("");
            symbolText.setVisibility(View.GONE);
        }

        if (data.isAudioExist) {
            audioIcon.setVisibility(View.VISIBLE);
            audioPlayer.setTarget(audioIcon);
            // The whole root is the tap target, not only the icon.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WordWidget.this.onAudioClicked();
                }
            });
        } else {
            audioIcon.setVisibility(View.GONE);
            // Removing the listener stops a word without audio from reporting taps left over from
            // an earlier render.
            rootView.setOnClickListener(null);
        }

        // Deferred with post rather than run inline, so the width check runs after render returns.
        symbolText.post(new Runnable() {
            @Override
            public void run() {
                adjustLayoutOrientation();
            }
        });
    }

    /**
     * Example: margin 8 and symbol width 60 give 68; with word right margin 4 and word width 200
     * the total is 272, and a parent 300 wide with 16 padding on each side leaves 268, so 272 >=
     * 268 picks vertical. The appended "W" adds one wide character of slack and means an empty
     * symbol still measures some width.
     */
    private void adjustLayoutOrientation() {
        int spWidthPlaceHolder = symbolLayoutParams.leftMargin;
        String text = symbolText.getText().toString();
        text += "W";
        Rect bounds = new Rect();
        symbolText.getPaint().getTextBounds(text, 0, text.length(), bounds);
        int symbolWidth = bounds.width() + spWidthPlaceHolder;
        LinearLayout.LayoutParams wordLayoutParams = (LinearLayout.LayoutParams) wordText.getLayoutParams();
        int wordLayoutParamsRightMargin = wordLayoutParams == null ? 0 : wordLayoutParams.rightMargin;
        ViewGroup parent = (ViewGroup) symbolText.getParent();
        int parentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int totalWidth = wordLayoutParamsRightMargin + symbolWidth + wordText.getWidth();
        // A total equal to the available width also counts as too wide and goes vertical.
        if (totalWidth >= parentWidth) {
            //Vertical
            if (wordLayout.getOrientation() != LinearLayout.VERTICAL) {
                wordLayout.setOrientation(LinearLayout.VERTICAL);
            }
        } else {
            //Horizontal
            if (wordLayout.getOrientation() != LinearLayout.HORIZONTAL) {
                wordLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void playAudio() {
        if (audioPlayer != null) {
            audioPlayer.startAnimation();
        }
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.showStaticImage();
        }
    }

    private void onAudioClicked() {
        // Needs both a rendered Data and a listener; otherwise the tap is dropped.
        if (data != null && listener != null) {
            listener.onAudioClick();
        }
    }

    public void showAudioLoading() {
        // Swaps the icon image only; nothing in this class sets the normal icon back apart from
        // the constructor.
        audioIcon.setImageResource(R.drawable.icon_audio_load);
    }

    public void setListener(OnAudioClickListener listener) {
        this.listener = listener;
    }
}
