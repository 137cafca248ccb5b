/*
 * Supplies the phrase-learning presenter with its data. Each loader passes its id or text list to
 * a service singleton, fetched with the application-wide context, and returns that service's
 * Observable unchanged, so nothing here caches, merges or subscribes. The audio setting is the one
 * synchronous read, taken from the settings store on each call.
 */
package com.solvilix.words.phrase.learning.thiz.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.api.client.BdcExampleService;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.words.common.api.service.AffixApiService;
import com.solvilix.words.common.api.service.BdcVocabularyApiService;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.api.service.RootsService;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.PhraseUserState;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.UserPhrase;
import com.solvilix.words.common.model.Vocabulary;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class LearningModelImpl extends SBMvpModel implements PhraseModel {

    @Override
    public AudioType getAudioType() {
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    /**
     * Takes phrase texts rather than ids; the other list loaders take numeric ids.
     */
    @Override
    public Observable<List<UserPhrase>> loadUserPhrases(List<String> texts) {
        return PhraseApiService.getInstance(AppContextHolder.getContext()).getUserPhraseDetails(texts);
    }

    @Override
    public Observable<List<Vocabulary>> loadVocabularies(List<Long> ids) {
        return BdcVocabularyApiService.getInstance(AppContextHolder.getContext()).getVocabulariesByIds(ids);
    }

    @Override
    public Observable<List<Example>> loadExamples(List<Long> ids) {
        return BdcExampleService.getInstance(AppContextHolder.getContext()).getExamplesByIds(ids);
    }

    /**
     * The result maps each vocabulary id to an inner map keyed by string; loadAffixes below
     * returns the same shape with Affix values.
     */
    @Override
    public Observable<Map<Long, Map<String, Roots>>> loadRoots(List<Long> vocabIds) {
        return RootsService.getInstance(AppContextHolder.getContext()).fetchVocabRoots(vocabIds);
    }

    @Override
    public Observable<Map<Long, Map<String, Affix>>> loadAffixes(List<Long> vocabIds) {
        return AffixApiService.getInstance(AppContextHolder.getContext()).getAffixes(vocabIds);
    }

    /**
     * Takes no input and returns the service's single state object rather than a list.
     */
    @Override
    public Observable<PhraseUserState> getPhraseUserState() {
        return PhraseApiService.getInstance(AppContextHolder.getContext()).getPhraseUserState();
    }

}
