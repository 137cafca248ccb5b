/*
 * Declares the asynchronous data operations for the word-detail screen. Each returns an rx
 * Observable, so callers choose the threads and handle results and errors. The operations cover
 * word details, usage examples, searching, and adding to or removing from the vocabulary book.
 */
package com.solvilix.biz.vocabularybook.worddetail.model;

import com.google.gson.JsonElement;
import com.solvilix.api.vocabularybook.model.VocabularyInfo;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.UserMvpModel;

import java.util.List;

import rx.Observable;

public interface VocabularyDetailModel extends UserMvpModel {

    Observable<List<Example>> getExamples(long contentId);

    Observable<VocabularyInfo> getVocabularyInfo(String key, String value);

    Observable<JsonElement> removeWord(String contentId, String contentType);

    Observable<JsonElement> addNewWord(String businessCode, String contentId, String contentType, String contentForm);

    Observable<Search> searchWord(String searchWord);

}
