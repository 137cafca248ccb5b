/*
 * Implements the phrase detail data source by handing each call to a singleton service or settings
 * store, each obtained with the context from AppContextHolder. The observables are returned as the
 * services give them. The presenter chooses the threads they run and are observed on.
 */
package com.solvilix.words.phrase.detail.model;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.api.client.BdcExampleService;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.words.common.api.service.AffixApiService;
import com.solvilix.words.common.api.service.BdcVocabularyApiService;
import com.solvilix.words.common.api.service.PhraseApiService;
import com.solvilix.words.common.api.service.RootsService;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.Phrase;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.Vocabulary;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class PhraseDetailModelImpl extends SBMvpModel implements PhraseDetailModel {

    @Override
    public Observable<Phrase> getPhrase(String phraseId) {
        return PhraseApiService.getInstance(AppContextHolder.getContext()).getPhraseDetail(phraseId);
    }

    @Override
    public Observable<List<Example>> getExamples(List<Long> vocabularyIds) {
        // Takes vocabulary ids like the vocabulary, roots and affix calls; the presenter here
        // passes a list holding one id.
        return BdcExampleService.getInstance(AppContextHolder.getContext()).getExamplesByIds(vocabularyIds);
    }

    @Override
    public Observable<List<Vocabulary>> getVocabularies(List<Long> vocabularyIds) {
        return BdcVocabularyApiService.getInstance(AppContextHolder.getContext()).getVocabulariesByRawIds(vocabularyIds);
    }

    @Override
    public Observable<Map<Long,Map<String,Roots>>> getRoots(List<Long> vocabularyIds) {
        return RootsService.getInstance(AppContextHolder.getContext()).fetchVocabRoots(vocabularyIds);
    }

    @Override
    public Observable<Map<Long, Map<String, Affix>>> getAffixes(List<Long> vocabularyIds) {
        return AffixApiService.getInstance(AppContextHolder.getContext()).getAffixes(vocabularyIds);
    }

    @Override
    public AudioType getAudioType() {
        // Read directly from stored settings rather than through an observable; the presenter
        // calls it inside its zip function.
        return BdcSettingStore.getAudioType(AppContextHolder.getContext());
    }

    @Override
    public Boolean getAppletEnabled() {
        // Returns the AppletFeatures check as a boxed Boolean, which the presenter passes on to
        // the detail builder.
        return AppletFeatures.isCollinsEnabled(AppContextHolder.getContext());
    }


}
