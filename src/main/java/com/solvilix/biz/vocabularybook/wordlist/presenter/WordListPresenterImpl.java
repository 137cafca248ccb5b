/*
 * Loads the vocabulary list page by page through an embedded PagedLoadPresenter, which the view
 * drives as its loading listener. A refresh clears the accumulated entries, reloads them and
 * updates the word count, while a further page appends. After either one, the whole list goes back
 * to the view. The presenter registers with the event bus in onCreate so that removed words leave
 * the view, and it unregisters, stops audio and drops its view in onDestroy.
 */
package com.solvilix.biz.vocabularybook.wordlist.presenter;

import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.api.vocabularybook.model.VocabularyList;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.vocabularybook.event.VocabularyRemovedEvent;
import com.solvilix.biz.vocabularybook.wordlist.model.WordListModel;
import com.solvilix.biz.vocabularybook.wordlist.view.WordListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class WordListPresenterImpl extends SBMvpPresenter<WordListModel, WordListView> implements WordListPresenter {
    /**
     * Filled in onCreate and cleared in onDestroy, so the event handler checks it for null.
     */
    private WordListView view;
    /**
     * Holds every page loaded since the last refresh. The same list instance is passed to the view
     * after each load.
     */
    private List<VocabularyInfo> vocabularies = new ArrayList<>();
    private PagedLoadPresenter<VocabularyList> loader = new PagedLoadPresenter<VocabularyList>() {
        @Override
        public int parseTotal(VocabularyList vocabularyList) { return totalOf(vocabularyList); }

        @Override
        public int countItems(VocabularyList vocabularyList) {
            return countObjects(vocabularyList);
        }

        @Override
        public void onMoreSuccess(VocabularyList vocabularyList) {
            appendPage(vocabularyList);
        }

        @Override
        public void onRefreshSuccess(VocabularyList vocabularyList) {
            reload(vocabularyList);
        }

        @Override
        public void addSubscription(Subscription subscription) {
            WordListPresenterImpl.this.addSubscription(subscription);
        }

        @Override
        public Observable<VocabularyList> createRequest(int pageIndex) {
            // Requests 15 entries per page at the index the loader supplies.
            return getModel().fetchVocabularyList(15, pageIndex);
        }


        public void reload(VocabularyList vocabularyList) {
            // Cleared first so that a refresh replaces the loaded pages instead of adding
            // duplicates.
            vocabularies.clear();
            appendVocabularies(vocabularyList);
            // Shows the server-reported total through getTotal(), not the number of entries loaded
            // so far.
            view.updateWordCount(getTotal());
        }

        public void appendPage(VocabularyList vocabularyList) {
            appendVocabularies(vocabularyList);
        }

        public int countObjects(VocabularyList vocabularyList) {
            return vocabularyList.objects.size();
        }

        public int totalOf(VocabularyList vocabularyList) {
            return vocabularyList.total;
        }
    };

    @Override
    protected void onCreate() {
        view = getView(WordListView.class);
        // Hands the view the loader, which then triggers refreshes and further pages.
        view.setLoadingListener(loader);
        // WordListViewListener declares no methods, so this listener handles nothing beyond the
        // marker type.
        view.setEventListener(new WordListViewListener() {
        });
        // Registration comes after the view is set, so a removal event can reach it.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        if (view != null) {
            // Audio is stopped while the view reference is still available, before it is set to
            // null.
            view.stopAudio();
        }
        view = null;
        EventBusUtils.unregister(this);
    }

    @Override
    public void refresh() {
        // Only hides the loading indicator; no request is made here.
        view.hideLoading();
    }

    /**
     * Removes the word from the view by id only; the presenter's own vocabularies list is left
     * unchanged.
     */
    public void onEventMainThread(VocabularyRemovedEvent event) {
        if (view != null && event != null) {
            view.removeVocabulary(event.vocabularyId);
        }
    }

    private void appendVocabularies(VocabularyList vocabularyList) {
        // A null page or a page with null objects adds nothing, but the current list is still
        // pushed to the view.
        if (vocabularyList != null && vocabularyList.objects != null) {
           vocabularies.addAll(vocabularyList.objects);
        }
        view.setVocabularies(vocabularies);
    }
}
