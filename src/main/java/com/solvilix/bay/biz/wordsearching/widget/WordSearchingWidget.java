/*
 * Shows a looked-up word's panel along the bottom of the activity's content frame and reports when
 * it appears and disappears to a listener. The constructor registers the widget with the presenter
 * as its item callback. Lookups go out through the presenter, and the presenter calls back into
 * onItemClick with the panel view. The hidden flag is shared by onItemClick and hide, so each show
 * fires onShow and onExpand once, and the hide that follows fires its four events once.
 */
package com.solvilix.bay.biz.wordsearching.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvilix.bay.biz.wordsearching.widget.callback.ItemCallback;
import com.solvilix.bay.biz.wordsearching.widget.presenter.Presenter;
import com.solvilix.biz.common.BizActivity;

/**
 * Word panel laid over the bottom of a screen. search looks a word up through the presenter; the
 * presenter's panel hands its view over on each content change (onItemClick), which shows it.
 */
public class WordSearchingWidget implements ItemCallback {

    /**
     * Each caller overrides the events it uses.
     */
    public interface Listener {
        default void onShow(View searchView) {
        }

        default void onHide(View searchView) {
        }

        default void onExpand(View searchView) {
        }

        default void onDismiss(View searchView) {
        }

        default void onClearSelections(View searchView) {
        }

        default void onQuit(View searchView) {
        }

        default void onExplore(View searchView) {
        }
    }

    private final BizActivity activity;
    private final Presenter presenter;
    private final Listener listener;
    private View panelView;
    /**
     * Starts true and turns false only after onItemClick has set panelView, so hide never reaches
     * a null panel.
     */
    private boolean hidden = true;

    private WordSearchingWidget(Builder builder) {
        this.activity = builder.activity;
        this.presenter = builder.presenter;
        // With no listener given, an empty one is used whose default methods do nothing, so every
        // event call below needs no null check.
        this.listener = builder.listener != null ? builder.listener : new Listener() {
        };
        // Runs during build, so a Builder with no presenter fails here with NullPointerException.
        presenter.attach(activity, false, this);
    }

    public void search(String word) {
        presenter.lookup(word);
    }

    public void searchWord(String word) {
        search(word);
    }

    public void show(String word) {
        search(word);
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isDismissed() {
        return hidden;
    }

    public boolean isShowing() {
        return !hidden;
    }

    public void hide() {
        // Already hidden: returns before touching panelView, which may still be null, and without
        // firing the events a second time.
        if (hidden) {
            return;
        }
        hidden = true;
        // The panel is set to GONE rather than removed, so the next onItemClick finds the view
        // still parented and only makes it visible again.
        panelView.setVisibility(View.GONE);
        listener.onHide(panelView);
        listener.onDismiss(panelView);
        listener.onClearSelections(panelView);
        listener.onQuit(panelView);
    }

    public void dismiss() {
        hide();
    }

    @Override
    public void onItemClick(int position, View textView, View lineView) {
        // Adds the view only when it has no parent, because adding a view that already has one
        // throws. It is placed full width at its own height, pinned to the bottom.
        if (textView.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        panelView = textView;
        panelView.setVisibility(View.VISIBLE);
        // Events fire only on the change from hidden to shown. Later content updates while the
        // panel is showing just replace panelView.
        if (hidden) {
            hidden = false;
            listener.onShow(panelView);
            listener.onExpand(panelView);
        }
    }

    @Override
    public void onAddWord() {
    }

    @Override
    public void onRemoveWord() {
    }

    /**
     * The panel shows its loading view while a word is looked up.
     */
    @Override
    public boolean isLearning() {
        return true;
    }

    public static class Builder {
        private final BizActivity activity;
        private Presenter presenter;
        private Listener listener;

        public Builder(BizActivity activity) {
            this.activity = activity;
        }

        public Builder setPresenter(Presenter presenter) {
            this.presenter = presenter;
            return this;
        }

        /** The panel plays a word's audio only when it is tapped, so there is no playing to turn off. */
        public Builder setAutoPlay(boolean autoPlay) {
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder presenter(Presenter presenter) {
            return setPresenter(presenter);
        }

        public Builder listener(Listener listener) {
            return setListener(listener);
        }

        public WordSearchingWidget build() {
            return new WordSearchingWidget(this);
        }
    }
}
