/*
 * Data source for the phrase detail screen. It gives a phrase by id, plus vocabulary, examples,
 * roots and affixes, each fetched for a list of vocabulary ids. Two plain getters give the audio
 * type setting and an applet feature flag. Roots and affixes come keyed first by vocabulary id,
 * then by a string key.
 */
package com.solvilix.words.phrase.detail.model;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.Vocabulary;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface PhraseDetailModel extends UserMvpModel {

  Observable<Phrase> getPhrase(String phraseId);

  Observable<List<Example>> getExamples(List<Long> vocabularyIds);

  AudioType getAudioType();

  Boolean getAppletEnabled();

  Observable<List<Vocabulary>> getVocabularies(List<Long> vocabularyIds);

  Observable<Map<Long,Map<String,Roots>>> getRoots(List<Long> vocabularyIds);

  Observable<Map<Long,Map<String,Affix>>> getAffixes(List<Long> vocabularyIds);

}
