/*
 * Declares the data calls for a searched word's detail screen, each returning an rx Observable:
 * word info, the user's own notes, public notes and word status are keyed by a learning id, and
 * example sentences by a content id string.
 */
package com.solvilix.words.search.detail.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.model.Note;
import com.solvilix.tools.mvp.model.IMvpModel;

import java.util.List;

import rx.Observable;

/**
 * 数据层接口
 */
public interface SearchWordDetailModel extends IMvpModel {

  Observable<JsonElement> getWordInfo(long learningId);

  Observable<List<Note>> getUserNotes(long learningId);

  Observable<List<Note>> getPublicNotes(long learningId);

  Observable<JsonElement> getWordStatus(long learningId);

  /**
   * 获取例句
   */
  Observable<List<V3ExampleSentenceApi.ExampleData>> getExampleSentences(String contentId);
}
