/*
 * Declares what a phrase-learning presenter may fetch: the audio setting, read directly, and
 * phrase, user-state, vocabulary, example, root and affix data, each delivered as an rx
 * Observable.
 */
package com.solvilix.words.phrase.learning.thiz.model;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.UserPhrase;
import com.solvilix.words.common.model.Vocabulary;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface PhraseModel extends UserMvpModel {

    AudioType getAudioType();

    Observable<List<UserPhrase>> loadUserPhrases(List<String> text);

    Observable<PhraseUserState> getPhraseUserState();

    Observable<List<Vocabulary>> loadVocabularies(List<Long> phraseIds);

    Observable<List<Example>> loadExamples(List<Long> exampleIds);

    /**
     * Both root and affix loads take vocabulary ids and key the outer map by those same ids.
     */
    Observable<Map<Long, Map<String, Roots>>> loadRoots(List<Long> vocabularyIds);

    Observable<Map<Long, Map<String, Affix>>> loadAffixes(List<Long> vocabularyIds);
}
