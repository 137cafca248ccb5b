/*
 * Turns a loaded phrase into the listening screen. onPhraseLoaded picks the audio item that
 * matches the accent setting, builds the learning-state helper and shows the view, which starts
 * playback. The presenter keeps model and view only between onCreate and onDestroy; it has no
 * other shared state.
 */
package com.solvilix.words.phrase.learning.listening.presenter;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.common.media.download.DownloadHelper;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.listening.model.ListeningModel;
import com.solvilix.words.phrase.learning.listening.view.ListeningView;
import com.solvilix.words.phrase.learning.thiz.callback.PhraseCallback;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;

public class ListeningPresenterImpl extends SBMvpPresenter<ListeningModel, ListeningView> implements ListeningPresenter {

    private ListeningModel model;
    private ListeningView view;

    @Override
    protected void onCreate() {
        model = getModel();
        view = getView(ListeningView.class);

        // Registers a PhraseCallback route whose create call only stops the view's playback and
        // returns null.
        addRoute(new PhraseCallback() {

            @Override
            public Void create(Void menuRes) {
                view.stopPlayback();
                return null;
            }

        });
    }

    @Override
    protected void onDestroy() {
        // After this, onPhraseLoaded and hideListening would dereference null, so both must be
        // called only between onCreate and onDestroy.
        model = null;
        view = null;
    }

    public void onPhraseLoaded(PhraseLearnPresenter.ItemSnapshot snapshot, PhraseLearnPresenter.CommonData common) {
        // A null snapshot shows nothing and leaves the view as it is.
        if (snapshot == null) {
            return;
        }

        ListeningView.ListeningData data = new ListeningView.ListeningData();
        if (snapshot.userPhrase != null && snapshot.userPhrase.phrase != null) {
            // MUTE falls back to the UK recording, so a muted setting still yields an audio item
            // for manual replay. Any type other than MUTE, UK or US, or a snapshot with no phrase,
            // leaves data.audio null, and the view then only stops the player.
            if (model.getAudioType() == AudioType.MUTE || model.getAudioType() == AudioType.UK) {
                // createItem gets the local directory, the phrase's UK audio field and the UK
                // entry of audioUrls.
                data.audio = DownloadHelper.createItem(getModel().getPhraseAudioUrl(), snapshot.userPhrase.phrase.audioUk, snapshot.userPhrase.phrase.audioUrls.uk);
            } else if (model.getAudioType() == AudioType.US) {
                data.audio = DownloadHelper.createItem(getModel().getPhraseAudioUrl(), snapshot.userPhrase.phrase.audioUs, snapshot.userPhrase.phrase.audioUrls.us);
            }
        }

        // Filled even when no phrase audio was found, because it depends only on common data and
        // the accent.
        data.phrase = LearningStates.LearningStateHelper.fromData(common, model.getAudioType());

        view.showListening(data);
        view.setVisible(true);
    }

    public void hideListening() {
        // Hiding already stops the clip in ListeningViewImpl; stopPlayback then releases the
        // player.
        view.setVisible(false);
        view.stopPlayback();
    }
}
