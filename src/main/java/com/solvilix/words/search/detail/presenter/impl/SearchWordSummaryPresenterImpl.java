/*
 * Shows the summary of the searched text and lets the user open the editor. The presenter is on
 * the event bus from attach to detach. When edited text arrives as a SearchWordEvent, it is shown
 * without a summary, handed to SearchTextCallback to start a new lookup, and the sticky event is
 * removed.
 */
package com.solvilix.words.search.detail.presenter.impl;

import android.text.TextUtils;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.tools.mvp.model.IMvpModel;
import com.solvilix.words.common.model.VocabularyDefinition;
import com.solvilix.words.search.detail.event.SearchWordEvent;
import com.solvilix.words.search.detail.presenter2.SearchWordSummaryPresenter;
import com.solvilix.words.search.detail.view.SearchWordTranslationView;
import com.solvilix.words.search.lookup.presenter.SearchTextCallback;

/**
 * 摘要
 */
public class SearchWordSummaryPresenterImpl extends SBMvpPresenter<IMvpModel, SearchWordTranslationView>
    implements SearchWordSummaryPresenter {

    private SearchWordTranslationView view;

    @Override
    protected void onAttach() {
        view = findView(SearchWordTranslationView.class);
        view.setEventListener(new com.solvilix.words.search.detail.presenter.SearchWordTranslationPresenter() {
            @Override
            public void onModifyClick() {
                if (view != null) {
                    view.openEditor();
                }
            }
        });
        // Registering here, after the listener is set, means a sticky SearchWordEvent already
        // posted is delivered to onEventMainThread right away.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetach() {
        EventBusUtils.unregister(this);
    }

    /**
     * Edited text is always shown in the non-simple form with an empty summary, because no
     * translation exists for it yet.
     */
    public void onEventMainThread(SearchWordEvent event) {
        SearchWordTranslationView.TranslationInfo info = new SearchWordTranslationView.TranslationInfo();
        info.simple = false;
        info.content = event.content;
        info.summary = "";
        view.showTranslation(info);
        SearchTextCallback textCallback = getPresenter(SearchTextCallback.class);
        if (textCallback != null) {
            textCallback.create(event.content);
        }
        // Without this removal, the sticky event would be replayed on every later registration.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    public void showTranslation(VocabularyDefinition def, final String key) {
        SearchWordTranslationView.TranslationInfo info = new SearchWordTranslationView.TranslationInfo();
        // Text shorter than 20 characters, or empty, uses the simple form. "hello" (5) is simple,
        // and a 25-character sentence is not.
        info.simple = TextUtils.isEmpty(key) || key.length() < 20;
        info.content = key;
        info.summary = def.translated;
        view.showTranslation(info);
    }
}
