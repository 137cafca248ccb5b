/*
 * Builds one swipeable row in the example-sentence list: a highlighted, word-clickable sentence,
 * an optional translation, a play button and an error-report area. The constructor inflates and
 * wires the views once, then bind fills them and may be called again to reuse the row. The row
 * does not play audio itself: clicks, word taps and play requests go to the ExampleItemListener
 * with the row's fixed position. The owner then drives the play icon through showAudioLoading,
 * playAudio and stopAudio.
 */
package com.solvilix.words.learning.study.widget.example;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.misc.cview.SlidingDeleteView;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.learning.movie.highlight.VocabHighlighter;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Reports its own play button and error area clicks through onClick; word taps come from a
 * separate callback on the sentence view.
 */
public class ExampleItemWidget implements View.OnClickListener {

    private final View itemView;

    /**
     * Index fixed at construction and passed back with every listener call so the owner can find
     * this row in its list.
     */
    private final int position;

    private final android.widget.ImageView playButton;
    private final SlidingDeleteView slidingView;

    private final TextView translationView;
    private final WordSearchingView sentenceView;
    private final AnimationSwitcher audioPlayer;

    private ExampleItemListener listener;
    private String audioUrl;
    private List<String> audioUrls;
    /**
     * Resolved once in the constructor and reused by every bind call for highlighting.
     */
    private final int highlightColor;
    private AnalyticsTracker logger;

    public ExampleItemWidget(Context context, int position) {
        logger = new AnalyticsTracker(context);
        this.position = position;
        // Inflated with a null parent, so the caller must add getView() to a container itself.
        this.itemView = LayoutInflater.from(context).inflate(R.layout.item_words_example_widget, null);

        //slidingView

        slidingView = (SlidingDeleteView) itemView;
        // The layout's root must be a SlidingDeleteView or this cast throws ClassCastException.
        slidingView.resetSlide();
        slidingView.setClickable(false);

        // Sliding stays off until bind runs, so an unbound row cannot be swiped open.
        setSlidingEnabled(false);

        final View errorView = itemView.findViewById(R.id.layout_error_report);

        // Logs only on opening; closing the slide is ignored.
        slidingView.setOnStatusChangeListener(new SlidingDeleteView.OnStatusChangeListener() {
            @Override
            public void onStatusChanged(boolean open) {
                if (open) {
                    logger.onSlideWordsOrExample("EXAMPLE");
                }
            }
        });

        sentenceView = (WordSearchingView) itemView.findViewById(R.id.tv_example_en);
        sentenceView.setWordClickable(true);
        Typeface typeface = TypefaceCache.getTypeface(context, "Roboto-Regular.otf");
        sentenceView.setTypeface(typeface);
        highlightColor = ContextCompat.getColor(context, R.color.color_2ba_green_186_green);

        translationView = (TextView) itemView.findViewById(R.id.tv_example_cn);
        playButton = (android.widget.ImageView) itemView.findViewById(R.id.iv_play);
        // The switcher drives the play ImageView, animating between the two drawables while audio
        // plays.
        audioPlayer = new AnimationSwitcher(context, R.drawable.icon_example_audio_set, R.drawable.icon_example_audio);
        audioPlayer.setTarget(playButton);
        playButton.setOnClickListener(this);
        errorView.setOnClickListener(this);

        sentenceView.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
            @Override
            public void onWordClick(View view, String word) {
                if (listener != null) {
                    listener.onWordClicked(ExampleItemWidget.this.position, word);
                }
            }
        });
    }

    /**
     * Resets the slide first so a reused row never shows a previous swipe state, then rebinds
     * every view.
     */
    public void bind(String sentenceEn, String sentenceCn,
                     String audioUrl, List<String> audioUrls,
                     boolean disablePlaying) {
        this.audioUrl = audioUrl;
        this.audioUrls = audioUrls;
        slidingView.resetSlide();
        Spanned spanned = VocabHighlighter.highlight(sentenceEn, highlightColor);
        // The play button appears only when audioUrl is non-empty and audioUrls has at least one
        // entry; every branch enables sliding.
        if (StringUtils.isNotEmpty(audioUrl) && audioUrls != null && !audioUrls.isEmpty()) {
            playButton.setVisibility(View.VISIBLE);
            setSlidingEnabled(true);
        } else if (disablePlaying) {
            playButton.setVisibility(View.GONE);
            setSlidingEnabled(true);
        } else {
            playButton.setVisibility(View.GONE);
            setSlidingEnabled(true);
        }
        sentenceView.setContent(spanned);
        // Lifts any line limit so the whole sentence is always shown.
        sentenceView.setMaxLines(Integer.MAX_VALUE);
        // A null, empty or whitespace-only translation hides the translation line instead of
        // showing an empty row.
        if (StringUtils.isNotBlank(sentenceCn)) {
            translationView.setText(sentenceCn);
            translationView.setVisibility(View.VISIBLE);
        } else {
            translationView.setVisibility(View.GONE);
        }

    }

    public void clearSelection() {
        sentenceView.clearSelection();
    }

    public View getView() {
        return itemView;
    }

    /**
     * Resets before changing the flags so a row never stays open while sliding is being turned
     * off.
     */
    private void setSlidingEnabled(boolean enabled) {
        slidingView.resetSlide();
        slidingView.setSlidingEnable(enabled);
        slidingView.setClickable(enabled);
    }

    /**
     * Repeats the same audio check as bind, so a click reaches the listener only when audio
     * exists; it only requests playback and the owner does the rest.
     */
    private boolean tryPlayAudio() {
        if (StringUtils.isEmpty(audioUrl) || audioUrls == null || audioUrls.isEmpty()) {
            return false;
        }
        if (listener != null) {
            listener.onPlayRequested(position);
        }
        return true;
    }

    /**
     * Swaps in the loading icon directly; playAudio or stopAudio later redraw the same ImageView
     * through the switcher.
     */
    public void showAudioLoading() {
        playButton.setImageResource(R.drawable.icon_audio_load);
    }

    public void playAudio() {
        audioPlayer.startAnimation();
    }

    public void stopAudio() {
        audioPlayer.showStaticImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_error_report:
                logger.onClickErrorReport();
                if (listener != null) {
                    listener.onErrorReport(position);
                }
                break;
            case R.id.iv_play:
                tryPlayAudio();
                break;
        }
    }

    public void setListener(ExampleItemListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback carries the row position set in the constructor.
     */
    public interface ExampleItemListener {
        void onPlayRequested(int position);

        void onErrorReport(int position);

        void onWordClicked(int position, String word);
    }

}
