/*
 * Retrofit interface for vocabulary notes: fetching by note ids or by vocabulary, creating,
 * editing, collecting and deleting them. Every path starts with a slash, so Retrofit resolves it
 * against the host root rather than under the base URL's path. Results arrive wrapped in
 * SBResponse through Observables.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.Note;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BdcNoteApi {

  @GET("/api/v1/bdc/note/")
  Observable<SBResponse<List<Note>>> fetchNotes(@Query("ids") String ids);

  @GET("/api/v1/bdc/note/")
  Observable<SBResponse<List<Note>>> fetchNotesByVocabulary(@Query("vocabulary_id") long vocId);

  /**
   * Adds the mine query value to the by-vocabulary lookup, so the server receives both
   * vocabulary_id and mine on one request.
   */
  @GET("/api/v1/bdc/note/")
  Observable<SBResponse<List<Note>>> fetchMyNotesByVocabulary(@Query("vocabulary_id") long vocId,
      @Query("mine") int mine);

  /**
   * Creation posts the text under the form field note, while editNote sends it under content.
   */
  @FormUrlEncoded
  @POST("/api/v1/bdc/note/")
  Observable<SBResponse<Note>> createNote(@Field("vocabulary") long vocId, @Field("note") String note);

  @FormUrlEncoded
  @PUT("/api/v1/bdc/note/{id}")
  Observable<SBResponse<Note>> editNote(@Path("id") long noteId, @Field("content") String note);

  @FormUrlEncoded
  @POST("/api/v1/bdc/note/collect/")
  Observable<SBResponse<JsonElement>> collectNote(@Field("note_id") long noteId);

  /**
   * This path ends in a slash after the id, unlike the one used by editNote.
   */
  @DELETE("/api/v1/bdc/note/{id}/")
  Observable<SBResponse<JsonElement>> deleteNote(@Path("id") long noteId);

  /**
   * Builds the same request as fetchNotesByVocabulary: one vocabulary_id query on the same path.
   */
  @GET("/api/v1/bdc/note/")
  Observable<SBResponse<List<Note>>> fetchSharedNotes(@Query("vocabulary_id") long vocId);
}
