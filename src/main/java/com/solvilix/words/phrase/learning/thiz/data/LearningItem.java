/*
 * Holds one phrase's loaded data (user progress, vocabulary, examples, roots and affix) together
 * with its own LearningPresenter state machine, which reports to the given view callback. The
 * state machine starts at the stage stored in the user phrase. The examples list is copied
 * shallowly, so later additions or removals in the caller's list don't reach the item.
 */
package com.solvilix.words.phrase.learning.thiz.data;

import com.solvilix.biz.common.model.Example;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.UserPhrase;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.phrase.learning.thiz.presenter.LearningPresenter;

import java.util.ArrayList;
import java.util.List;

public class LearningItem {

    public String phraseKey;
    public LearningPresenter stateMachine;
    public UserPhrase userPhrase;
    public Vocabulary vocabulary;
    public List<Example> examples;
    public Roots roots;
    public Affix affix;

    public LearningItem(String phraseKey, LearningPresenter.LearningView v, UserPhrase userPhrase,
            Vocabulary vocab, List<Example> examples, Roots roots, Affix affix) {
        this.phraseKey = phraseKey;
        stateMachine = new LearningPresenter(v);
        this.userPhrase = userPhrase;
        this.vocabulary = vocab;
        // make a copy
        this.examples = new ArrayList<>();
        this.examples.addAll(examples);
        this.roots = roots;
        this.affix = affix;
        // userPhrase must be non-null here; its stored stage seeds the state machine before any
        // screen is shown.
        stateMachine.setStage(userPhrase.stage);
    }

}
