/*
 * Implements VocabularyDetailModel by passing each call to a shared service. It uses the context
 * held by SBMvpModel, which is set through the constructor. Example and search lookups go to
 * BdcExampleService and SearchService. Vocabulary-book lookups, additions and deletions go through
 * VocabularyBookManager. No results are cached or changed here; each Observable is returned as the
 * service produced it.
 */
package com.solvilix.biz.vocabularybook.worddetail.model;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.vocabularybook.VocabularyBookApi;
import com.solvilix.api.vocabularybook.VocabularyBookManager;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.biz.common.api.client.BdcExampleService;
import com.solvilix.biz.common.api.client.SearchService;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import java.util.List;

import rx.Observable;

public class VocabularyDetailModelImpl extends SBMvpModel implements VocabularyDetailModel {

    public VocabularyDetailModelImpl(Context context) {
        super(context);
    }

    @Override
    public Observable<List<Example>> getExamples(long contentId) {
        return BdcExampleService.getInstance(context).getExamples(contentId);
    }

    @Override
    public Observable<VocabularyInfo> getVocabularyInfo(String key, String value) {
        return VocabularyBookManager.getInstance(context).fetchVocabularyInfo(key, value);
    }

    @Override
    public Observable<JsonElement> removeWord(String contentId, String contentType) {
        // The manager receives contentType first and contentId second, which is the reverse of
        // this method's parameter order.
        return VocabularyBookManager.getInstance(context).deleteVocabulary(contentType, contentId);
    }

    @Override
    public Observable<JsonElement> addNewWord(String businessCode, String contentId, String contentType, String contentForm) {
        // The request is built fresh on every call. contentForm is stored in the request's summary
        // field, since the request has no field with that name.
        final VocabularyBookApi.NewWordReq newWordReq = new VocabularyBookApi.NewWordReq();
        newWordReq.businessCode = businessCode;
        newWordReq.contentId = contentId;
        newWordReq.contentType = contentType;
        newWordReq.summary = contentForm;
        return VocabularyBookManager.getInstance(context).addNewWord(newWordReq);
    }

    @Override
    public Observable<Search> searchWord(String searchWord) {

        return SearchService.getInstance(context).searchVocabulary(searchWord);
    }
}
