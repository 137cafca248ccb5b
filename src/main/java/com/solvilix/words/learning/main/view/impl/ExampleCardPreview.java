/*
 * Builds a vertical LinearLayout that holds, for each of the two items (normal and Collins) that
 * is not null, a WordSearchingView of the sentence followed by a sound ImageView. Word taps and
 * sound taps both go to the one ExampleCardListener, which is read when the tap happens, so
 * setListener may be called after construction. The caller places getView() in its own layout.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.words.learning.main.view.WordInfoView;
import com.solvilix.words.misc.helper.ValueHolder;

import java.lang.ref.WeakReference;

/**
 * The preview card of a word's examples: each example sentence, its words tappable for a look-up,
 * with a sound icon that asks the listener to play it.
 */
public class ExampleCardPreview {

    private LinearLayout view;
    private ExampleCardListener listener;

    public ExampleCardPreview(Activity activity, ViewGroup parent,
                              WordInfoView.WordInfoData.WordInfoItem normalItem,
                              WordInfoView.WordInfoData.WordInfoItem collinsItem) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        addExample(activity, normalItem);
        addExample(activity, collinsItem);
    }

    /**
     * A null example adds nothing, so a word with one kind of example gets a single sentence and
     * icon, and a word with none gets an empty layout.
     */
    private void addExample(Activity activity, WordInfoView.WordInfoData.WordInfoItem example) {
        if (example == null) {
            return;
        }
        WordSearchingView sentence = new WordSearchingView(activity);
        sentence.setText(example.text);
        sentence.setWordClickable(true);
        sentence.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
            @Override
            public void onWordClick(View clicked, String word) {
                if (listener != null) {
                    listener.onWordClick(clicked, word);
                }
            }
        });
        ImageView sound = new ImageView(activity);
        sound.setContentDescription("播放例句");
        // One holder is made per icon, and the same holder is passed to onSoundClick on every tap
        // of that icon, so a listener can keep state for this example across taps.
        final ValueHolder<SoundTag> holder = new ValueHolder<>(new SoundTag(sound, example));
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSoundClick(holder);
                }
            }
        });
        view.addView(sentence);
        view.addView(sound);
    }

    public void setListener(ExampleCardListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    /** The example a sound icon plays, and the icon that shows its playing. */
    public static class SoundTag {
        /**
         * Held weakly, so a SoundTag kept by a listener does not keep the icon alive; code reading
         * it must handle get() returning null.
         */
        public WeakReference<ImageView> viewRef;
        public WordInfoView.WordInfoData.WordInfoItem example;

        public SoundTag(ImageView view, WordInfoView.WordInfoData.WordInfoItem example) {
            this.viewRef = new WeakReference<>(view);
            this.example = example;
        }
    }

    public interface ExampleCardListener {
        void onWordClick(View view, String word);

        void onSoundClick(ValueHolder<SoundTag> holder);
    }
}
