/*
 * Fetches notes whose ids are missing from NoteCache, ten ids per request, and saves what comes
 * back into NoteCache. doSync calls downloadNotes and returns the inherited success flag, which
 * the failure handler clears once canRetry refuses. findUncachedIds filters the constructor's id
 * list against the cache before any request is made.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.model.Note;
import com.solvilix.words.learning.cache.NoteCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class NoteSync extends BaseSyncTask {

    /**
     * A copy of the given ids; a null argument leaves it empty, so doSync returns success
     * unchanged without a request.
     */
    private List<Long> noteIds = new ArrayList<>();

    public NoteSync(Context context, List<Long> ids) {
        super(context);
        if (ids != null) {
            this.noteIds.addAll(ids);
        }
    }

    @Override
    public boolean doSync() throws Exception {
        downloadNotes();
        return success;
    }

    private void downloadNotes() {
        if (isCancelled()) {
            return;
        }

        final List<Long> uncached = findUncachedIds();
        // With every id cached, no request is made.
        if (uncached.isEmpty()) {
            log("dowloand note cached");
            return;
        } else {
            log("dowloand note start");
        }

        final List<Note> notes = new ArrayList<>();

        List<Long> batch = new ArrayList<>();
        for (int i = 0; i < uncached.size(); ) {
            batch.clear();
            // Ten per request: 25 uncached ids give batches 0-10, 10-20 and 20-25.
            int end = Math.min(i + 10, uncached.size());
            for (int j = i; j < end; j++) {
                batch.add(uncached.get(j));
            }
            // Every response handler appends to the shared notes list, so all batches are saved
            // together below.
            BdcNoteService.getInstance(context).getNotesByIds(batch).subscribe(new SBRespHandler<List<Note>>() {
                @Override
                public void onSuccess(List<Note> data) {
                    collectNotes(data);
                }

                public void collectNotes(List<Note> noteList) {
                    // Notes are added as returned, with no check against the ids requested.
                    notes.addAll(noteList);
                    log("dowloand note finished");
                }

                @Override
                public void onFailure(RespException error) {
                    if (canRetry()) {
                        // A retry restarts from the cache check and rebuilds every batch from the
                        // ids still uncached, not just the failed one.
                        downloadNotes();
                    } else {
                        success = false;
                        log("dowloand note failured");
                        handleError(error);
                    }
                }
            });
            i = end;
        }

        // Nothing is saved when the task is cancelled or no notes came back.
        if (isCancelled() || notes.isEmpty()) {
            return;
        }

        NoteCache.getInstance().saveAll(notes);
        log("dowloand note finished");
    }

    private List<Long> findUncachedIds() {
        final List<Long> uncached = new ArrayList<>();
        // Observable.from emits synchronously on subscribe, so uncached is complete when returned.
        Observable.from(noteIds).filter(
                new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long id) {
                        return !NoteCache.getInstance().contains(id);
                    }
                }
        ).subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long item) {
                        uncached.add(item);
                    }
                }
        );
        return uncached;
    }
}
