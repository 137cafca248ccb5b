/*
 * Feeds a learning item into the phrase detail view, and answers the view's item and next
 * callbacks from the last item shown. showWord and showReview both store the item, push a detail
 * built with the model's audio type and market-applet flag, then turn on loading; hideWord turns
 * loading off and finishes refreshing. onCreate also registers two routes that other presenters
 * can call: a readiness check and a refresh finisher.
 */
package com.solvilix.words.phrase.learning.detail.presenter;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.phrase.learning.detail.model.DetailModel;
import com.solvilix.words.phrase.learning.detail.view.PhraseDetailBuilder;
import com.solvilix.words.phrase.learning.detail.view.PhraseDetailView;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;
import com.solvilix.words.phrase.learning.thiz.handler.FinishRefreshHandler;

public class DetailPresenterImpl extends SBMvpPresenter<DetailModel, PhraseDetailView>
        implements DetailPresenter {

    private PhraseDetailView view;
    private PhraseLearnPresenter.ItemSnapshot currentData;

    @Override
    protected void onCreate() {
        view = getView(PhraseDetailView.class);
        view.setEventListener(new DetailListener() {
            @Override
            public void onItemSelected(int index) {
                // Callbacks that arrive before the first renderWord are ignored, since currentData
                // is still null.
                if (currentData != null) {
                    view.showRoots(index, currentData.roots);
                }
            }

            @Override
            public void onNext() {
                if (currentData != null) {
                    view.showAffix(currentData.affix);
                }
            }
        });

        addRoute(new ReadyCheck() {
            @Override
            public Boolean create(Void aVoid) {
                // Returns false once onDestroy has cleared the view.
                return view != null && view.isPlaying();
            }
        });

        addRoute(new FinishRefreshHandler() {
            @Override
            public Void create(Void aVoid) {
                view.finishRefresh();
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        view = null;
    }

    public void showWord(PhraseLearnPresenter.ItemSnapshot data, PhraseLearnPresenter.CommonData commonData) {
        renderWord(data, commonData);
    }

    public void showReview(PhraseLearnPresenter.ItemSnapshot data, PhraseLearnPresenter.CommonData commonData) {
        renderWord(data, commonData);
    }

    private void renderWord(PhraseLearnPresenter.ItemSnapshot data, PhraseLearnPresenter.CommonData commonData) {
        // The item is kept so that later root and affix callbacks refer to the item on screen.
        currentData = data;
        view.setDetail(PhraseDetailBuilder.buildDetail(data,
                commonData, getModel().getAudioType(), getModel().isMarketAppletOpen()));
        view.setLoading(true);
    }

    public void hideWord() {
        view.setLoading(false);
        view.finishRefresh();
    }
}
