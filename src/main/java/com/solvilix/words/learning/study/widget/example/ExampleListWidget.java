/*
 * Builds the example-sentence section by creating one ExampleItemWidget per example in setData and
 * stacking them with dividers. It also shows an optional "more" button. Row events come in through
 * one shared item listener and go out to an ExampleListener; for word taps it drops the row index
 * and first clears selections in the other rows. The owner calls showAudioLoading, playAudio and
 * stopAudio with the same position the rows reported. selectedPosition uses -2 for "nothing
 * selected" and -1 for "clear all".
 */
package com.solvilix.words.learning.study.widget.example;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.words.R;

import java.util.ArrayList;
import java.util.List;

public class ExampleListWidget implements View.OnClickListener {

    private Context context;

    private final View rootView;
    private final ViewGroup container;
    /**
     * Row widgets in the same order as the examples, so list index equals the row position used in
     * callbacks.
     */
    private final List<ExampleItemWidget> items;
    private final View moreButton;
    private ExampleListener listener;

    /**
     * Starts at the int default 0 and becomes -2 only once clear runs, which setData always does.
     */
    private int selectedPosition;

    /**
     * One shared listener serves all rows; rows tell themselves apart by the position they pass.
     */
    private ExampleItemWidget.ExampleItemListener itemListener = new ExampleItemWidget.ExampleItemListener() {
        @Override
        public void onPlayRequested(int position) {
            if (listener != null) {
                listener.onPlayRequested(position);
            }
        }

        @Override
        public void onErrorReport(int position) {
            if (listener != null) {
                listener.onErrorReport(position);
            }
        }

        @Override
        public void onWordClicked(int position, String word) {
            // Selects the tapped row before notifying the owner, so the other rows have already
            // dropped their selection when onWordClicked arrives.
            selectItem(position);
            if (listener != null) {
                listener.onWordClicked(word);
            }
        }
    };

    public ExampleListWidget(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_widget_study_example, null);
        moreButton = rootView.findViewById(R.id.example_widget_tv_more_example);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.GONE);
        container = (ViewGroup) rootView.findViewById(R.id.example_widget_layout_container);
        container.removeAllViews();
        items = new ArrayList<>();
    }

    /**
     * Ignores any position outside 0 to size-1, such as -1 or an index from an earlier data set,
     * instead of throwing.
     */
    public void showAudioLoading(int position) {
        if (position != -1 && items != null && !items.isEmpty()) {
            int count = items.size();
            if (position > -1 && position < count) {
                final ExampleItemWidget itemWidget = items.get(position);
                itemWidget.showAudioLoading();
            }
        }
    }

    public void playAudio(int position) {
        if (position != -1 && items != null && !items.isEmpty()) {
            int count = items.size();
            if (position > -1 && position < count) {
                final ExampleItemWidget itemWidget = items.get(position);
                itemWidget.playAudio();
            }
        }
    }

    public void stopAudio(int position) {
        if (position != -1 && items != null && !items.isEmpty()) {
            int count = items.size();
            if (position > -1 && position < count) {
                final ExampleItemWidget itemWidget = items.get(position);
                itemWidget.stopAudio();
            }
        }
    }

    /**
     * Rebuilds from scratch: removes the old views and clears items and selection state before
     * checking conf, so a null conf still leaves the section empty.
     */
    public void setData(ExampleData conf) {
        container.removeAllViews();
        this.clear();

        // Nothing is added when there is neither an example nor a "more" button; the button was
        // already hidden by clear.
        if (conf == null || ((conf.examples == null || conf.examples.isEmpty()) && !conf.showMore)) {
            return;
        }

        if (conf.examples != null && !conf.examples.isEmpty()) {
            View item;
            int count = conf.examples.size();
            ExampleItemWidget itemView;
            for (int i = 0; i < count; i++) {
                ExampleData.Example2 example = conf.examples.get(i);
                // The loop index becomes the row's fixed position, matching its later index in
                // items.
                itemView = new ExampleItemWidget(context, i);
                itemView.setListener(itemListener);
                item = itemView.getView();
                container.addView(item);
                // Dividers go only between rows, so three examples give row, divider, row,
                // divider, row.
                if (i != count - 1) {
                    container.addView(createDivider());
                }
                itemView.bind(example.sentenceEn, example.sentenceCn, example.audioUrl, example.audioUrls,
                        example.audioPlayable);
                // 无需解析其他数据
                items.add(itemView);
            }
        }
        moreButton.setVisibility(conf.showMore ? View.VISIBLE : View.GONE);
    }

    /**
     * The -2 sentinel marks "no selection", so clearItemSelection does nothing until a word is
     * tapped again.
     */
    public void clear() {
        items.clear();
        selectedPosition = -2;
        moreButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.example_widget_tv_more_example:
                if (listener != null) listener.onMoreClick();
                break;
        }
    }

    /**
     * Clears only the selected row; a stored index outside the list matches no row and nothing
     * happens.
     */
    public void clearItemSelection() {
        if (selectedPosition != -2 && selectedPosition != -1 && items != null) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (i == selectedPosition) {
                    items.get(i).clearSelection();
                    return;
                }
            }
        }
    }

    /**
     * Position -1 clears every row; any other position clears all rows but that one, so at most
     * one row keeps a selection.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        if (position == -1) {
            if (items != null) {
                for (ExampleItemWidget itemWidget : items) {
                    if (itemWidget != null) {
                        itemWidget.clearSelection();
                    }
                }
            }
        } else {
            if (items != null) {
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    if (i != position) {
                        items.get(i).clearSelection();
                    }
                }
            }
        }
    }

    /*
     * 例句列表，需要从外部传入数据
     **/
    public static class ExampleData {
        public boolean showMore;
        public List<Example2> examples = new ArrayList<>();

        /**
         * Inner non-static class, so each instance has to be created through an ExampleData
         * instance.
         */
        public class Example2 {
            public String sentenceEn;
            public String sentenceCn;
            public boolean highlighted;
            public String wordId;
            public String audioUrl;
            public List<String> audioUrls = new ArrayList<>();
            public boolean audioPlayable;
        }
    }

    public interface ExampleListener {
        void onMoreClick();

        void onWordClicked(String word);

        void onPlayRequested(int position);

        void onErrorReport(int position);
    }

    public void setListener(ExampleListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Plain one-pixel, full-width line; the height goes straight to the layout params in pixels,
     * not dp.
     */
    public View createDivider() {
        View divider = new View(context);
        float height = 1;
        divider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) height));
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.color_base_line1));
        return divider;
    }

}
