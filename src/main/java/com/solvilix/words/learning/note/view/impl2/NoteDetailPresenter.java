/*
 * Drives the note detail screen. It holds the studied word, the user's collected notes, and a
 * combined list that adds notes shared under the word's plan; it draws the combined list through
 * the NoteView plugin. showData uses the view fetched in onStart, so it must come after it.
 * Collect, delete, add and update each change the lists, redraw them, and post a NoteListEvent
 * with a copy of the collected notes. Remote calls run on the io scheduler, report on the main
 * thread, and are registered through addSubscription.
 */
package com.solvilix.words.learning.note.view.impl2;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.mvp.Releasable;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.AbstractView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.note.api.NoteApi;
import com.solvilix.words.learning.note.api.impl.NoteApiImpl;
import com.solvilix.words.learning.note.event.NoteListEvent;
import com.solvilix.words.learning.note.listener.NoteActionListener;
import com.solvilix.words.learning.note.view.NoteView;
import com.solvilix.words.learning.note.view2.NoteDetailView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoteDetailPresenter extends AbstractView implements NoteDetailView {

    private NoteView view;
    private long learningId;
    private StudyPlanConfig word;
    /**
     * Collected notes, with notes added at runtime placed at the front. Its contents are what each
     * NoteListEvent carries.
     */
    private List<NoteContent> collectedNotes = new ArrayList<NoteContent>();
    /**
     * Everything shown in the list: the collected notes, followed by shared notes not already
     * present as matched by NoteContent.equals.
     */
    private List<NoteContent> allNotes = new ArrayList<NoteContent>();

    @Override
    protected Releasable createModel() {
        return createApi();
    }

    /**
     * A protected factory, so a subclass can supply another NoteApi. createModel returns it, and
     * getModel is cast back to NoteApi throughout.
     */
    protected NoteApi createApi() {
        return new NoteApiImpl();
    }

    @Override
    protected void onStart() {
        view = (NoteView) getPlugin(NoteView.class);
        view.setComponent(new NoteActionListener() {
            @Override
            public void onRefresh() {
                // word is set only by showData, so nothing opens until data is shown. Note
                // creation is opened for the current learning id and the word's plan.
                if (word != null) {
                    long planId = word.getPlanId();
                    view.openCreateNote(learningId, planId);
                }
            }

            @Override
            public void onDelete(NoteContent note) {
                deleteNote(note);
            }

            @Override
            public void onCollect(boolean collect, NoteContent note) {
                // Only collecting is handled; a false value is ignored.
                if (collect) {
                    collectNote(note);
                }
            }

            @Override
            public void onUpdate(NoteContent note) {
                view.openModifyNote(learningId, note);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (view != null) {
            view.onCreateNote();
        }
        view = null;
    }

    @Override
    public void showData(long learningId, StudyPlanConfig word, NoteContentGroup group) {
        this.learningId = learningId;
        this.word = word;
        // Each primary note is marked collected and added to collectedNotes. Calling showData
        // again appends to the existing lists rather than replacing them.
        if (group != null && group.getPrimaryNotes() != null) {
            for (NoteContent note : group.getPrimaryNotes()) {
                note.setCollected(true);
                collectedNotes.add(note);
                logDebug("user id: " + note.getId());
            }
        }
        // allNotes starts with the collected notes, so they appear before any shared notes merged
        // later.
        allNotes.addAll(collectedNotes);
        view.showWord(word);
        if (word != null) {
            loadNotes(word.getPlanId());
        }
    }

    /**
     * The indicator stays up until the fetch ends. On failure, mergeNotes(null) still draws the
     * collected notes.
     */
    private void loadNotes(long planId) {
        view.showIndicator();
        addSubscription(((NoteApi) getModel()).fetchNotes(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<Note>>() {
                    @Override
                    public void onSuccess(List<Note> notes) {
                        handleNotes(notes);
                    }

                    public void handleNotes(List<Note> shares) {
                        mergeNotes(shares);
                        view.hideIndicator();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        mergeNotes(null);
                        view.hideIndicator();
                    }
                }));
    }

    private void mergeNotes(List<Note> shares) {
        if (shares != null) {
            final Review entity = ((NoteApi) getModel()).fetchReview(learningId);
            for (Note note : shares) {
                // A shared note counts as collected when the cached review's learningNoteIds
                // contains its id. For example, with learningNoteIds [5, 9], note 9 is built as
                // collected and note 7 is not.
                NoteContent content = note.toNoteContent(entity.learningNoteIds != null && entity.learningNoteIds.contains(note.id));
                // Skips shared notes already in the list, such as a primary note the plan fetch
                // also returns, using NoteContent.equals.
                if (!allNotes.contains(content)) {
                    logDebug("share id: " + content.getId());
                    allNotes.add(content);
                }
            }
        }
        // Reached on both the success and failure paths, so the list is always redrawn.
        view.showNotes(allNotes);
    }

    /**
     * Progress is shown for the request. On failure, a toast appears only when isDataError accepts
     * the error.
     */
    private void collectNote(final NoteContent content) {
        view.showProgress();
        addSubscription(((NoteApi) getModel()).collectNote(content.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement response) {
                        handleCollected(response);
                    }

                    public void handleCollected(JsonElement response) {
                        addCollected(content);
                        view.dismissProgress();
                        view.showToast("收藏成功");
                    }

                    @Override
                    public void onFailure(RespException error) {
                        view.dismissProgress();
                        if (isDataError(error)) {
                            view.showToast(error.getMessage());
                        }
                    }
                }));
    }

    /**
     * Saves the note locally before the duplicate check, so a repeated collect still writes to the
     * learning record. On a first collect, the note goes to the front of collectedNotes, and every
     * allNotes entry with the same id is flagged, including a different instance of that note.
     */
    private void addCollected(NoteContent content) {
        ((NoteApi) getModel()).saveNote(learningId, content);
        if (!collectedNotes.contains(content)) {
            content.setCollected(true);
            collectedNotes.add(0, content);
            for (NoteContent current : allNotes) {
                if (content.getId() == current.getId()) {
                    current.setCollected(true);
                }
            }
            view.showNotes(allNotes);
            NoteListEvent event = new NoteListEvent();
            event.contents.addAll(collectedNotes);
            EventBusUtils.post(event);
        }
    }

    /**
     * Deletes remotely first; the lists and the learning record change only after success.
     */
    private void deleteNote(final NoteContent content) {
        view.showProgress();
        addSubscription(((NoteApi) getModel()).deleteNote(content.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement response) {
                        handleDeleted(response);
                    }

                    public void handleDeleted(JsonElement response) {
                        removeCollected(content);
                        view.dismissProgress();
                        view.showToast("删除成功");
                    }

                    @Override
                    public void onFailure(RespException error) {
                        view.dismissProgress();
                        if (isDataError(error)) {
                            view.showToast(error.getMessage());
                        }
                    }
                }));
    }

    /**
     * Detaches the note from the learning record, removes it from both lists, and posts the
     * remaining collected notes.
     */
    private void removeCollected(NoteContent content) {
        ((NoteApi) getModel()).linkNoteToWord(learningId, content.getId());
        collectedNotes.remove(content);
        allNotes.remove(content);
        view.showNotes(allNotes);
        NoteListEvent event = new NoteListEvent();
        event.contents.addAll(collectedNotes);
        EventBusUtils.post(event);
    }

    /**
     * Puts the note at the front of both lists. A note already in collectedNotes is ignored, and
     * nothing is redrawn or posted.
     */
    @Override
    public void addNote(NoteContent note) {
        if (!collectedNotes.contains(note)) {
            note.setCollected(true);
            collectedNotes.add(0, note);
            allNotes.add(0, note);
            view.showNotes(allNotes);
            NoteListEvent event = new NoteListEvent();
            event.contents.addAll(collectedNotes);
            EventBusUtils.post(event);
        }
    }

    @Override
    public void updateNote(NoteContent note) {
        // Only the first collected note with a matching id gets the new text. allNotes is redrawn
        // as it is, so the change shows there only when it holds that same instance.
        for (NoteContent store : collectedNotes) {
            if (note.getId() == store.getId()) {
                store.setContent(note.getContent());
                break;
            }
        }
        view.showNotes(allNotes);
        NoteListEvent event = new NoteListEvent();
        event.contents.addAll(collectedNotes);
        EventBusUtils.post(event);
    }

    private static final void logDebug(String msg) {
        Log.d("NoteDetailPresenter", msg);
    }
}
