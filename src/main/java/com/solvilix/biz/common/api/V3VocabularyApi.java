/*
 * Looks up vocabulary senses by content or id, fetches several by an ids string, and searches by
 * English or Chinese word. Each VocData carries Chinese and English definition lists and audio
 * entries, and a Def and an Audio share a senseId.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.Model;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface V3VocabularyApi {

  @GET("/abc/words/senses") Observable<VocData> fetchVocabulary(
      @Query("vocabulary_content") String vocabulary);

  /**
   * Without a leading slash, this path resolves under the base URL's path, while the others
   * resolve from the host root.
   */
  @GET("abc/words/vocabularies/{vocab_id}/senses") Observable<VocData> fetchVocabularyById(
      @Path("vocab_id") String id);

  @GET("/bdc/batch/vocabulary_senses") Observable<List<VocData>> fetchVocabularies(@Query("ids") String ids);

  @GET("/abc/words/vocabulary/search_by_english") Observable<List<VocData>> fetchFuzzy(
      @Query("word") String word);

  @GET("/abc/words/vocabulary/search_by_chinese") Observable<List<VocData>> fetchInterpretationByChinese(
      @Query("word") String word);

  class Def extends Model {
    public String pos;
    public String def;
    public String dictId;
    public String senseId;
  }

  /**
   * Holds parallel lists of Chinese and English Def entries, each with part of speech, text,
   * dictionary id and sense id.
   */
  class Definition extends Model {
    public List<Def> cn;
    public List<Def> en;
  }

  class VocData extends Model {
    public String id;
    public String idInt;
    public String refId;
    public String content;
    public String vocabType;
    public Definition definitions;
    public List<Audio> audios;
  }

  class AudioData extends Model {
    public String name;
    public String ipa;
    public List<String> urls;
  }

  /**
   * The senseId ties a UK and US audio pair to the Def carrying the same senseId.
   */
  class Audio extends Model {
    public AudioData uk;
    public AudioData us;
    public String senseId;
  }
}
