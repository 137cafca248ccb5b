/*
 * Shows one word card made of a source mark icon, a word header handled by a WordWidget, and a
 * list of definitions from WordDefinitionAdapter. The list starts collapsed to one row and can be
 * expanded. bind loads a StudyPlanConfig into every part and resets the slide and collapsed state.
 * Item clicks then read the stored word, and updateItem changes it. Header audio taps, definition
 * row taps, error report taps and collapse events go to an optional CollinsListener. Slide-open
 * and error report events are also logged through AnalyticsTracker, and onPause, onResume and
 * onStop forward to the header's audio calls.
 */
package com.solvilix.words.learning.study.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.misc.cview.SlidingDeleteView;
import com.solvilix.words.R;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.study.animation.DefinitionItemAnimator;
import com.solvilix.words.track.analytics.AnalyticsTracker;

public class CollinsWordWidget implements View.OnClickListener {

    public interface CollinsListener {
        void onExampleSelected(int position, int id);
        void onCardClick();
        void onCollapsed();
        void onErrorReported();
    }

    private final ViewGroup root;
    private final WordWidget wordWidget;
    private final ImageView iconView;
    private final TextView usingLabel;
    private final RecyclerView recycler;
    private final WordDefinitionAdapter adapter;
    private final View controlLayout;
    private final TextView controlText;
    private final ImageView arrowView;
    private final View errorReportLayout;
    private Context context;
    /**
     * The item animator uses this value in milliseconds for both adds and removes, so rows
     * appearing on expand and vanishing on collapse take the same time; the arrow rotation uses
     * its own 200 ms.
     */
    private final int animDuration = 300;
    private CollinsListener listener;
    /**
     * True while the adapter shows a single row. onClick flips it from the control, and bind sets
     * it back to true through collapse.
     */
    private boolean collapsed = true;
    private AnalyticsTracker tracker;
    private SlidingDeleteView slidingDelete;
    private boolean showAll;
    /**
     * Holds the word from the latest bind. It is null until then, so definition clicks and
     * updateItem skip their word-dependent work.
     */
    private StudyPlanConfig currentWord;

    public CollinsWordWidget(Context context) {
        tracker = new AnalyticsTracker(context);
        this.context = context;
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_widget_collins_word, null);

        wordWidget = new WordWidget.Builder(context)
                .setExistingView(root.findViewById(R.id.layout_widget_word_root))
                .build();
        iconView = (ImageView) root.findViewById(R.id.word_collins_widget_iv_icon);
        usingLabel = (TextView) root.findViewById(R.id.word_collins_widget_tv_using);
        recycler = (RecyclerView) root.findViewById(R.id.word_collins_widget_recycler);
        controlLayout = root.findViewById(R.id.word_collins_widget_layout_control);
        controlText = (TextView) root.findViewById(R.id.word_collins_widget_tv_control);
        arrowView = (ImageView) root.findViewById(R.id.word_collins_widget_iv_arrow);

        controlLayout.setOnClickListener(this);
        wordWidget.setListener(new WordWidget.OnAudioClickListener() {
            @Override
            public void onAudioClick() {
                if(listener != null) {
                    listener.onCardClick();
                }
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(context));
        // Auto-measure with nested scrolling turned off lets the list size itself to its rows
        // instead of scrolling on its own.
        recycler.getLayoutManager().setAutoMeasureEnabled(true);
        recycler.setNestedScrollingEnabled(false);
        DefinitionItemAnimator animator = new DefinitionItemAnimator();
        animator.setRemoveDuration(animDuration);
        animator.setAddDuration(animDuration);
        recycler.setItemAnimator(animator);
        adapter = new WordDefinitionAdapter(this.context);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new WordDefinitionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (currentWord != null) {
                    // The adapter maps the on-screen position to its ordered index, and the
                    // listener gets both values, so it does not need to know the adapter's
                    // ordering.
                    Integer id = adapter.getOrderedIndex(position);
                    if(listener != null) {
                        listener.onExampleSelected(position, id);
                    }
                }
            }
        });

        errorReportLayout = root.findViewById(R.id.layout_error_report);
        errorReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.onClickErrorReport();
                if(listener != null) {
                    listener.onErrorReported();
                }
            }
        });

        slidingDelete = (SlidingDeleteView) root.findViewById(R.id.sliding_delete);
        slidingDelete.setOnStatusChangeListener(new SlidingDeleteView.OnStatusChangeListener() {
            @Override
            public void onStatusChanged(boolean isSlided) {
                // Only the slide opening is logged; closing it reports nothing.
                if (isSlided) {
                    tracker.onSlideWordsOrExample("WORDS");
                }
            }
        });
    }

    /**
     * Stores studyState on the current word through setUpdatedAt, then asks the adapter to move
     * the row at position to the top. When no word is bound, only the adapter move runs.
     */
    public void updateItem(int position, int studyState) {
        if (currentWord != null) {
            currentWord.setUpdatedAt(studyState);
        }
        if (adapter != null) {
            adapter.moveToTop(position);
        }
    }

    /**
     * word must not be null, since its fields are read without checks. resetSlide clears any slide
     * left open by the previous word. collapse runs before setData, so the adapter already has a
     * visible count of one when the new rows arrive, and onCollapsed fires on every bind. The
     * expand control shows only when getDailyGoal is above 1: for example, 3 shows it and 1 hides
     * it.
     */
    public void bind(StudyPlanConfig word, boolean isCollins, boolean showAll) {
        slidingDelete.resetSlide();
        this.showAll = showAll;
        if (isCollins) {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_word_study_collins_mark));
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_word_study_oxford_mark));
        }
        currentWord = word;
        if(wordWidget != null) {
            wordWidget.render(new WordWidget.Data(word.getDescription(), word.getCoverUrl(), word.isPinned()));
        }
        if(adapter != null) {
            collapse();
            adapter.setData(word, this.showAll);
        }
        int defCount = word.getDailyGoal();

        controlLayout.setVisibility(defCount > 1 ? View.VISIBLE : View.GONE);
    }

    public View getView() {
        return root;
    }

    @Override
    public void onClick(View v) {
        // The control layout is the only view registered here, and each tap flips between the
        // one-row list and the full list.
        switch (v.getId()) {
            case R.id.word_collins_widget_layout_control:
                if(collapsed) {
                    expand();
                } else {
                    collapse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the visible count to 1 and turns the arrow to 180 degrees. The listener is notified
     * even if the list was already collapsed, because bind calls this unconditionally.
     */
    private void collapse() {
        collapsed = true;
        if(listener != null) {
            listener.onCollapsed();
        }
        if(adapter != null) {
            adapter.setVisibleCount(1);
        }
        controlText.setText("展开");
        ViewCompat.animate(arrowView).rotation(180).setDuration(200L).start();
    }

    private void expand() {
        collapsed = false;
        if(adapter != null) {
            // Integer.MAX_VALUE acts as no limit, so every definition row is shown.
            adapter.setVisibleCount(Integer.MAX_VALUE);
        }
        controlText.setText("收起");
        ViewCompat.animate(arrowView).rotation(0).setDuration(200L).start();
    }

    public void onPause() {
        if(wordWidget != null) {
            wordWidget.showAudioLoading();
        }
    }

    public void onResume() {
        if(wordWidget != null) {
            wordWidget.playAudio();
        }
    }

    public void onStop() {
        if(wordWidget != null) {
            wordWidget.stopAudio();
        }
    }

    public void setListener(CollinsListener listener) {
        this.listener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden card takes no space in its parent.
     */
    public void setVisible(boolean visible) {
        if(root != null) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
