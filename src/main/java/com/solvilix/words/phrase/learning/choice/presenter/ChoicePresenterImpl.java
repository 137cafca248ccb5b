/*
 * Turns a learning item and its answer options into ChoiceData for the view, and reacts to the
 * learner's pick. showChoice flattens the option list into display strings and an answer index,
 * attaches audio state built from commonData and the stored audio type, then shows the panel;
 * hideChoice only hides it. When the view reports a selection, the verdict is delivered on the
 * main thread after a short pause and routed to one of two other presenters. onCreate must run
 * before showChoice, because model and view are assigned there.
 */
package com.solvilix.words.phrase.learning.choice.presenter;

import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.phrase.learning.choice.model.ChoiceModel;
import com.solvilix.words.phrase.learning.choice.view.ChoiceView;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.thiz.data.PhraseLearnPresenter;
import com.solvilix.words.phrase.learning.thiz.event.ForgetEvent;
import com.solvilix.words.phrase.learning.thiz.view2.PhraseView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class ChoicePresenterImpl extends SBMvpPresenter<ChoiceModel, ChoiceView> implements ChoicePresenter {
    private ChoiceModel model;
    private ChoiceView view;

    @Override
    protected void onCreate() {
        model = getModel();
        view = getView(ChoiceView.class);

        view.setEventListener(new ChoiceListener() {
            @Override
            public void onOptionSelected(int index, boolean isRight) {
                // Delays the verdict by 600 ms on an io scheduler and delivers it on the Android
                // main thread, so the routed presenters are invoked on the UI thread.
                addSubscription(rx.Observable.just(isRight)
                        .delay(600L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // A right answer invokes the ForgetEvent route; a wrong one
                                // invokes the PhraseView route, and that includes the fifth option
                                // "还没记住", which always reports false.
                                if (aBoolean)
                                {
                                    getPresenter(ForgetEvent.class).create(null);
                                }
                                else
                                {
                                    getPresenter(PhraseView.class).create(null);
                                }

                            }
                        }));
            }
        });

    }


    @Override
    protected void onDestroy() {
        // Audio is stopped before the references are dropped, because the view cannot be reached
        // afterwards.
        if (view != null) {
            view.stopAudio();
        }
        view = null;
        model = null;
    }

    public void showChoice(PhraseLearnPresenter.ItemSnapshot data,
                           List<PhraseLearnPresenter.ChoiceItem> optionList,
                           PhraseLearnPresenter.CommonData commonData) {
        if (data != null) {
            ChoiceView.ChoiceData choiceData = new ChoiceView.ChoiceData();

            if (data.vocabulary != null) {
                choiceData.content = data.vocabulary.content;
            }

            // A null or empty list leaves options null, and the view then binds no option rows.
            if (optionList != null && !optionList.isEmpty()) {
                choiceData.options = new ArrayList<>();
                for (int i = 0; i < optionList.size(); i++) {
                    PhraseLearnPresenter.ChoiceItem choiceItem = optionList.get(i);
                    choiceData.options.add(choiceItem.text);
                    // answerIndex 从 0 开始
                    if (choiceItem.isRight) {
                        choiceData.answerIndex = i;
                    }
                }
            }


            choiceData.audio = (LearningStates.LearningStateHelper.fromData(commonData, model.getAudioType()));

            view.showChoice(choiceData);
            view.setContentVisible(true);
        }
    }

    public void hideChoice() {
        view.setContentVisible(false);
    }
}
