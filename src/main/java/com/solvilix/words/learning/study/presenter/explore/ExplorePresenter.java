/*
 * Runs a summary screen and hosts a child WordListPresenter whose list view becomes page 0 of that
 * screen. onBindView looks up the SummaryView, registers its listener, and then builds the child
 * with a view created from SummaryViewImpl and with this presenter's model and host. Words and
 * notes that reach this presenter are passed to the child. The other interface methods act on the
 * summary view and do nothing after unbind, when view is null.
 */
package com.solvilix.words.learning.study.presenter.explore;

import android.view.View;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.presenter.WordPresenter;
import com.solvilix.words.learning.study.presenter.listener.SummaryListener;
import com.solvilix.words.learning.study.presenter.task.StatusTask;
import com.solvilix.words.learning.study.view.SummaryView;
import com.solvilix.words.learning.study.view.impl.SummaryViewImpl;

import java.util.List;

public class ExplorePresenter
    extends SBMvpPresenter<StudyModel, SummaryView> implements WordPresenter {

    /**
     * Set in onBindView and cleared in onUnbindView, so every later method checks it for null.
     */
    private SummaryView view;
    private WordListPresenter wordListPresenter;

    @Override
    protected void onBindView() {
        // The listener is registered before the child presenter exists, so until the child is set
        // up below, getPageView(0) returns null.
        view = findView(SummaryView.class);
        view.setEventListener(new SummaryListener() {
            @Override
            public void onRetry() {
                // Retry calls create(2) on whatever StatusTask the framework holds; if none is
                // found, the retry does nothing.
                StatusTask task = findTask(StatusTask.class);
                if (task != null) {
                    task.create(2);
                }
            }

            @Override
            public View getPageView(int index) {
                View child = null;
                // Only index 0 has content, the child's list view; every other index yields null.
                switch (index) {
                    case 0:
                        if (wordListPresenter != null) {
                            child = wordListPresenter.getView();
                        }
                        break;
                    default:
                        break;
                }
                return child;
            }
        });
        wordListPresenter = new WordListPresenter();
        wordListPresenter.setView(createView(SummaryViewImpl.class));
        wordListPresenter.setModel(getModel());
        wordListPresenter.setHost(getHost());
        wordListPresenter.create();
    }

    @Override
    protected void onUnbindView() {
        // This runs before view is set to null, because setAutoPlay does nothing without a view.
        setAutoPlay(false);
        wordListPresenter.destroy();
        if (view != null) {
            view.hide();
            view.finishRefresh();
        }
        view = null;
    }

    @Override
    public void showWords(List<CachedReview> items) {
        // The loading flag is turned on even when the child will ignore the list because it is
        // null or empty.
        setAutoPlay(true);
        if (wordListPresenter != null) {
            wordListPresenter.showSentences(items);
        }
    }

    @Override
    public void setAutoPlay(boolean play) {
        if (view != null) {
            // The play flag is passed straight to the view's loading state.
            view.setLoading(play);
        }
    }

    @Override
    public void setControlMode(int mode) {
        if (view != null) {
            // The mode value is used as the summary view's page index.
            view.setCurrentPage(mode);
        }
    }

    @Override
    public View getView() {
        return view == null ? null : view.getContentView();
    }

    @Override
    public boolean isPlaying() {
        // Reports the view's expanded state, and false once the view is unbound.
        return view != null && view.isExpanded();
    }

    @Override
    public void saveNote(long id, NoteContent note) {
        if (wordListPresenter != null) {
            wordListPresenter.saveNote(id, note);
        }
    }

    @Override
    public void release() {

    }
}
