/*
 * Presents the hint panel for the phrase being learned: it builds a HintDisplay.HintData from an
 * item snapshot and pushes it to the HintDisplay view. onBind caches the model and view and
 * registers a PhraseViewC route whose handler stops playback. onUnbind clears both references, so
 * showHint and hideHint rely on being called between onBind and onUnbind. The model's audio type
 * chooses UK or US recordings and decides whether the phrase audio auto-plays.
 */
package com.solvilix.words.phrase.learning.hint.presenter;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.common.media.download.DownloadHelper;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.hint.model.HintModel;
import com.solvilix.words.phrase.learning.hint.view.HintDisplay;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;
import com.solvilix.words.phrase.learning.thiz.view2.PhraseViewC;

public class HintPresenter
        extends
        SBMvpPresenter<HintModel, HintDisplay>
        implements
        HintView {

    private HintModel model;

    private HintDisplay view;

    @Override
    protected void onBind() {
        model = getModel();
        view = getView(HintDisplay.class);
        // Whenever this route is created, the view stops any playing audio. The route returns no
        // value.
        addRoute(new PhraseViewC() {
            @Override
            public Void create(Void aVoid) {
                view.stopPlaying();
                return null;
            }
        });
    }

    @Override
    protected void onUnbind() {
        model = null;
        view = null;
    }

    public void showHint(
            PhraseLearnPresenter.ItemSnapshot snapshot,
            PhraseLearnPresenter.CommonData state,
            boolean autoPlay) {
        // A null snapshot does nothing and leaves the panel as it was.
        if (snapshot != null) {
            HintDisplay.HintData data = new HintDisplay.HintData();
            if (snapshot.userPhrase != null && snapshot.userPhrase.phrase != null) {
                data.title = snapshot.userPhrase.phrase.content;

                // MUTE uses the UK recording but does not auto-play. Any other audio type leaves
                // contentAudio unset and autoPlay at its default.
                if (model.getAudioType() == AudioType.MUTE) {
                    data.contentAudio = DownloadHelper.createItem(getModel().getExampleAudioUrl(), snapshot.userPhrase.phrase.audioUk, snapshot.userPhrase.phrase.audioUrls.uk);
                    data.autoPlay = false;

                } else if (model.getAudioType() == AudioType.UK) {
                    data.contentAudio = DownloadHelper.createItem(getModel().getExampleAudioUrl(), snapshot.userPhrase.phrase.audioUk, snapshot.userPhrase.phrase.audioUrls.uk);
                    data.autoPlay = true;

                } else if (model.getAudioType() == AudioType.US) {
                    data.contentAudio = DownloadHelper.createItem(getModel().getExampleAudioUrl(), snapshot.userPhrase.phrase.audioUs, snapshot.userPhrase.phrase.audioUrls.us);
                    data.autoPlay = true;
                }

                // Only the first example sentence is shown, and only when the phrase has any.
                if (snapshot.userPhrase.phrase.examples != null && !snapshot.userPhrase.phrase.examples.isEmpty()) {
                    Phrase.Sentence sentence = snapshot.userPhrase.phrase.examples.get(0);
                    data.exampleEn = sentence.content;
                    data.exampleCn = sentence.translation;
                    if (model.getAudioType() == AudioType.MUTE || model.getAudioType() == AudioType.UK) {
                        data.exampleAudio = DownloadHelper.createItem(getModel().getPhraseAudioUrl(), sentence.audioUk, sentence.audioUrls.uk);
                    } else if (model.getAudioType() == AudioType.US) {
                        data.exampleAudio = DownloadHelper.createItem(getModel().getPhraseAudioUrl(), sentence.audioUs, sentence.audioUrls.us);
                    }
                }

                data.definition = snapshot.userPhrase.phrase.translation;
            }
            // The learning state is set and the panel shown even when the snapshot has no phrase;
            // in that case only the state is filled.
            data.learningState = LearningStates.LearningStateHelper.fromData(state, model.getAudioType());
            view.showHint(data);
            view.setSectionVisibility(true, false, false);
            view.setVisible(true);
        }
    }

    /**
     * Hides the panel first, then stops any audio still playing.
     */
    public void hideHint() {
        view.setVisible(false);
        view.stopPlaying();
    }

}
