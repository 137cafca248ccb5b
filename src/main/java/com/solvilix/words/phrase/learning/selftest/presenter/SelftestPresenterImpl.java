/*
 * Turns a learning item into self-test content and pushes it to the view. On bind it caches the
 * model and view and registers a stop route that releases audio. The parent learning presenter
 * then calls showPhrase for each self-test item and hideAndStop when it switches screens. Both
 * cached fields are cleared on unbind, so both public methods assume a bound presenter.
 */
package com.solvilix.words.phrase.learning.selftest.presenter;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.common.media.download.DownloadHelper;
import com.solvilix.words.phrase.learning.selftest.model.SelftestModel;
import com.solvilix.words.phrase.learning.selftest.view.SelftestView;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;
import com.solvilix.words.phrase.learning.thiz.event.StopEvent;

public class SelftestPresenterImpl extends SBMvpPresenter<SelftestModel, SelftestView> implements SelftestPresenter {

    private SelftestModel model;
    private SelftestView view;

    @Override
    protected void onBind() {
        this.model = getModel();
        this.view = getView(SelftestView.class);

        // Registered as a StopEvent route; when invoked, it releases the view's audio player.
        addRoute(new StopEvent() {
            @Override public Void create(Void aVoid) {
                view.stopAudio();
                return null;
            }
        });
    }

    @Override
    protected void onUnbind() {
        this.model = null;
        this.view = null;
    }

    public void showPhrase(PhraseLearnPresenter.ItemSnapshot item,
                           PhraseLearnPresenter.CommonData commonData) {

        // A null item leaves the view untouched. An item without a phrase is still shown, with
        // null text, no audio and autoplay off.
        if (item != null) {
            SelftestView.SelftestContent content = new SelftestView.SelftestContent();
            if (item.userPhrase != null && item.userPhrase.phrase != null) {
                content.text = item.userPhrase.phrase.content;

                // MUTE still prepares the UK clip so the speaker button can play it on tap, but it
                // turns autoplay off. UK and US each pick their own clip and autoplay it. Any
                // other audio type leaves audio null and autoPlay false.
                if (model.getAudioType() == AudioType.MUTE) {
                    content.audio = DownloadHelper.createItem(getModel().getDownloadDir(), item.userPhrase.phrase.audioUk,
                            item.userPhrase.phrase.audioUrls.uk);
                    content.autoPlay = false;
                } else if (model.getAudioType() == AudioType.UK) {
                    content.audio = DownloadHelper.createItem(getModel().getDownloadDir(), item.userPhrase.phrase.audioUk,
                            item.userPhrase.phrase.audioUrls.uk);
                    content.autoPlay = true;
                } else if (model.getAudioType() == AudioType.US) {
                    content.audio = DownloadHelper.createItem(getModel().getDownloadDir(), item.userPhrase.phrase.audioUs,
                            item.userPhrase.phrase.audioUrls.us);
                    content.autoPlay = true;
                }
            }
            // The status is derived from the shared data even when the phrase is missing.
            content.status = LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType());

            view.showPhrase(content);
            view.setAnswerVisible(true);
        }
    }

    public void hideAndStop() {
        view.setAnswerVisible(false);
        view.stopAudio();
    }
}
