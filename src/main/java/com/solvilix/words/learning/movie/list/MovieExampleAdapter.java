/*
 * Binds example sentences into list rows that show highlighted subtitle text, an optional
 * translation, the movie name and an audio button. While binding, it records which row holder
 * shows which sentence. With that record, the screen driving playback can start or stop the
 * audio-icon animation for a sentence through startSentenceAnimation and stopSentenceAnimation. A
 * tap on the audio icon looks up the row's sentence at click time and passes it to the listener
 * set through setListener.
 */
package com.solvilix.words.learning.movie.list;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.Movie;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.words.R;
import com.solvilix.words.learning.movie.highlight.VocabHighlighter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MovieExampleAdapter extends BaseRecyclerAdapter {
    private Activity activity;
    private Typeface typeface;
    private final int textColor;

    /**
     * Maps each sentence to its holder and is updated on every bind. Recycled holders move between
     * sentences, so an entry is valid only while that holder still shows that sentence.
     */
    private final Map<ExampleSentence, ExampleViewHolder> sentenceViews = new ArrayMap<>();

    private OnSentenceClickListener listener;

    public MovieExampleAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        typeface = TypefaceCache.getTypeface(activity, "Roboto-Regular.otf");
        textColor = ContextCompat.getColor(activity, R.color.color_base_text1);
    }

    public ExampleViewHolder createSentenceHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies the layout params, and RecyclerView attaches
        // the view itself.
        View view = activity.getLayoutInflater().inflate(R.layout.item_movie_example, parent, false);
        return new ExampleViewHolder(view);
    }

    public void bindSentence(ExampleViewHolder holder, int position) {
        ExampleSentence sentence = (ExampleSentence) getItem(position);
        // Drops the holder's mapping to the sentence it showed before recycling, so a lookup for
        // that old sentence no longer reaches this row; this happens even when the new item is
        // null.
        sentenceViews.values().remove(holder);
        if (sentence != null) {
            sentenceViews.put(sentence, holder);

            // 字幕内单词部分高亮
            holder.sentenceText.setText(VocabHighlighter.highlight(sentence.getContent(), textColor));

            // 不显示单词
            holder.vocabText.setVisibility(View.GONE);

            // 有翻译才显示
            holder.translationText.setVisibility(StringUtils.isNotBlank(sentence.getCnTranslation()) ? View.VISIBLE : View.GONE);
            holder.translationText.setText(sentence.getCnTranslation());

            // 片名
            Movie source = (Movie) sentence.getSource();
            String soundtrackName = (source).getName();
            // A blank movie name sets null text, which clears whatever a recycled row showed
            // before.
            holder.sourceText.setText(StringUtils.isNotBlank(soundtrackName) ? "来源：" + soundtrackName : null);

            // 有可播放的音频才显示播放按钮
            holder.audioIcon.setVisibility(hasPronunciation(sentence) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * True only for a non-null, non-empty pronunciation list; it does not check which accents the
     * list holds.
     */
    private boolean hasPronunciation(ExampleSentence sentence) {
        if (sentence != null) {
            List<Pronunciation> pronunciations = sentence.getPronunciationList();
            if (pronunciations != null && !pronunciations.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void setListener(OnSentenceClickListener listener) {
        this.listener = listener;
    }

    public void startSentenceAnimation(ExampleSentence sentence) {
        // No holder is found once the sentence's row has been rebound to another item, and then
        // nothing animates.
        ExampleViewHolder holder = sentenceViews.get(sentence);
        if (holder != null) {
            holder.startAnimation();
        }
    }

    public void stopSentenceAnimation(ExampleSentence sentence) {
        ExampleViewHolder holder = sentenceViews.get(sentence);
        if (holder != null) {
            holder.stopAnimation();
        }
    }

    public interface OnSentenceClickListener {
        public void onSentenceClick(ExampleSentence sentence);
    }

    /**
     * Inner class, so it can read the adapter's typeface, listener and getItem.
     */
    class ExampleViewHolder extends ViewHolder implements View.OnClickListener {
        private final AnimationSwitcher audioAnimator;

        private TextView sentenceText;

        private TextView translationText;

        private TextView vocabText;

        private TextView sourceText;

        private ImageView audioIcon;


        public ExampleViewHolder(View view) {
            super(view);

            sentenceText = (TextView) view.findViewById(R.id.item_example_sentence);
            audioIcon = (ImageView) view.findViewById(R.id.word_widget_iv_audio);
            vocabText = (TextView) view.findViewById(R.id.item_example_vocab);
            translationText = (TextView) view.findViewById(R.id.item_example_sentence_cn);
            sourceText = (TextView) view.findViewById(R.id.item_example_source);
            sentenceText.setTypeface(typeface);

            View container = view.findViewById(R.id.item_example_container);
            container.setOnClickListener(this);
            audioIcon.setOnClickListener(this);
            audioAnimator = new AnimationSwitcher(
                    view.getContext(),
                    R.drawable.icon_word_widget_audio_set,
                    R.drawable.icon_word_widget_audio
            );
        }


        @Override
        public void onClick(View v) {
            // The sentence is looked up from the current bound position at click time, not stored
            // at bind. Only the audio icon's id is handled, so taps on the container end in the
            // switch without any action.
            ExampleSentence sentence = (ExampleSentence) getItem(getBoundPosition());
            switch (v.getId()) {
                case R.id.word_widget_iv_audio:
                    if (listener != null && sentence != null) {
                        // Points the animator at this row's icon before playback is requested
                        // through the listener.
                        audioAnimator.setTarget(audioIcon);
                        listener.onSentenceClick(sentence);
                    }
                    break;
            }
        }

        public void startAnimation() {
            audioAnimator.startAnimation();
        }

        public void stopAnimation() {
            audioAnimator.showStaticImage();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ExampleViewHolder instances.
        bindSentence((ExampleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSentenceHolder(parent, viewType);
    }
}
