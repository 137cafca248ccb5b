/*
 * Wraps BdcNoteApi for reading and changing notes: fetching them by ids, by vocabulary or as
 * shared notes, and creating, editing, collecting and deleting them. Every method makes one API
 * call and flatMaps the SBResponse through handleResponse. A subscriber therefore sees the payload
 * on status 0, and an SBRespException or UnknownRespException otherwise. getInstance lazily
 * creates one shared instance from SBClient's client, and the constructor accepts any BdcNoteApi.
 */
package com.solvilix.biz.common.api.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.BdcNoteApi;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.utils.MiscUtils;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class BdcNoteService extends BaseApiService {

    /**
     * Shared instance, assigned only by the synchronized getInstance.
     */
    private static BdcNoteService instance = null;

    private BdcNoteApi bdcNoteApi;

    public static synchronized BdcNoteService getInstance(Context context) {
        if (instance == null) {
            instance = new BdcNoteService(
                    SBClient.getInstance(context).getClient().create(BdcNoteApi.class));
        }
        return instance;
    }

    public BdcNoteService(BdcNoteApi bdcNoteApi) {
        this.bdcNoteApi = bdcNoteApi;
    }

    /**
     * Joins the given ids with MiscUtils.joinIds into the single parameter fetchNotes takes, and
     * emits the notes the server returns.
     */
    public Observable<List<Note>> getNotesByIds(List<Long> exampleIds) {
        return bdcNoteApi.fetchNotes(MiscUtils.joinIds(exampleIds))
                .flatMap(new Func1<SBResponse<List<Note>>, Observable<List<Note>>>() {
                    @Override
                    public Observable<List<Note>> call(SBResponse<List<Note>> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }

    /**
     * Collect and delete emit the raw JsonElement payload; a null payload with status 0 becomes an
     * UnknownRespException, not an empty success.
     */
    public Observable<JsonElement> collectNote(long noteId) {
        return bdcNoteApi.collectNote(noteId)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<JsonElement> deleteNote(long noteId) {
        return bdcNoteApi.deleteNote(noteId)
                .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }

    /**
     * createNote and editNote emit the Note the server returns for the new or changed content.
     */
    public Observable<Note> createNote(long vocId, String content) {
        return bdcNoteApi.createNote(vocId, content)
                .flatMap(new Func1<SBResponse<Note>, Observable<Note>>() {
                    @Override
                    public Observable<Note> call(SBResponse<Note> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<Note> editNote(long noteId, String content) {
        return bdcNoteApi.editNote(noteId, content)
                .flatMap(new Func1<SBResponse<Note>, Observable<Note>>() {
                    @Override
                    public Observable<Note> call(SBResponse<Note> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }

    /**
     * Shared notes and notes by vocabulary both take a vocabulary id and differ only in the API
     * method called.
     */
    public Observable<List<Note>> getSharedNotes(long vocId) {
        return bdcNoteApi.fetchSharedNotes(vocId)
                .flatMap(new Func1<SBResponse<List<Note>>, Observable<List<Note>>>() {
                    @Override
                    public Observable<List<Note>> call(SBResponse<List<Note>> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }

    public Observable<List<Note>> getNotesByVocabulary(long vocId) {
        return bdcNoteApi.fetchNotesByVocabulary(vocId)
                .flatMap(new Func1<SBResponse<List<Note>>, Observable<List<Note>>>() {
                    @Override
                    public Observable<List<Note>> call(SBResponse<List<Note>> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }

    /**
     * Same call shape as getNotesByVocabulary, but it goes to fetchMyNotesByVocabulary with a
     * fixed second argument of 1.
     */
    public Observable<List<Note>> getMyNotesByVocabulary(long vocId) {
        return bdcNoteApi.fetchMyNotesByVocabulary(vocId, 1)
                .flatMap(new Func1<SBResponse<List<Note>>, Observable<List<Note>>>() {
                    @Override
                    public Observable<List<Note>> call(SBResponse<List<Note>> resp) {
                        return BdcNoteService.this.handleResponse(resp);
                    }
                });
    }
}
