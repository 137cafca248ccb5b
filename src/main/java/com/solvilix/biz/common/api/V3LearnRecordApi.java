/*
 * Fetches learning records for a string of vocabulary ids and returns unwrapped LearnRecordData
 * models. Each record nests its vocabulary with audio, the example ids split into all and learning
 * ones, and the shared and learning note ids.
 */
package com.solvilix.biz.common.api;

import com.solvilix.base.http.Model;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface V3LearnRecordApi {

  @GET("/bdc/review/sync/vocabularies") Observable<List<LearnRecordData>> fetchLearnRecord(
      @Query("ids") String ids);

  class AudioItemData extends Model {
    public String name;
    public List<String> urls;
  }

  class AudioData extends Model {
    public AudioItemData uk;
    public AudioItemData us;
  }

  class VocData extends Model {
    public String id;
    public long idInt;
    public List<AudioData> audios;
  }

  /**
   * The ids arrive twice, once as string ids and once in the Int-suffixed lists, for both all
   * examples and learning examples.
   */
  class ExamData extends Model {
    public List<String> exampleIdsInt;
    public List<String> exampleIds;
    public List<String> learningExampleIds;
    public List<String> learningExampleIdsInt;
  }

  /**
   * Only the integer forms of the shared and learning note ids are mapped.
   */
  class NoteData extends Model {
    public List<Long> sharedNoteIdsInt;
    public List<Long> learningNoteIdsInt;
  }

  /**
   * Id and idInt identify the learning record itself, separate from the nested vocabulary's own
   * ids.
   */
  class LearnRecordData extends Model {
    public VocData vocabulary;
    public String id;
    public long idInt;
    public boolean isNew;
    public ExamData examples;
    public int retention;
    public int reviewStatus;
    public NoteData notes;
  }
}
