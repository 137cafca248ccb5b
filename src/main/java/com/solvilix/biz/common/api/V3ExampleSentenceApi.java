/*
 * Fetches example sentences for a vocabulary, a batch of example ids, or a paged list of extended
 * examples. Unlike the SBResponse interfaces, these calls return the models directly. Each
 * ExampleData links to a vocabulary and a sense and carries English and Chinese text, a source and
 * UK and US audio.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.Model;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface V3ExampleSentenceApi {

  @GET("/abc/words/vocabularies/{vocabulary_id}/examples")
  Observable<List<ExampleData>> fetchExampleSentence(@Path("vocabulary_id") String vocabId);

  @GET("/bdc/batch/examples")
  Observable<List<ExampleData>> fetchExampleSentenceByIds(@Query("ids") String ids);

  /**
   * Page selects the page and ipp sets items per page; the response echoes both along with total.
   */
  @GET("/abc/ext_examples/vocabularies/{vocabulary_id}/ext_examples")
  Observable<ExampleResponse> fetchExtExampleSentence(@Path("vocabulary_id") String vocabId,
      @Query("page") int page, @Query("ipp") int perPage);

  /**
   * The objects list holds at most ipp entries; total counts matches across all pages.
   */
  class ExampleResponse extends Model {
    public int page;
    public int ipp;
    public int total;
    public List<ExampleData> objects;
  }

  class Source extends Model {
    public String name;
  }

  /**
   * The url list can hold several addresses for one pronunciation.
   */
  class AudioData extends Model {
    public String name;
    public String ipa;
    public List<String> url;
  }

  class Audio extends Model {
    public AudioData uk;
    public AudioData us;
  }

  class ExampleData extends Model {
    public String id;
    public String idInt;
    public String sourceType;
    public String dictId;
    public String vocabularyId;
    public String contentEn;
    public String contentCn;
    public Audio audio;
    public Source source;
    public String senseId;
  }
}
