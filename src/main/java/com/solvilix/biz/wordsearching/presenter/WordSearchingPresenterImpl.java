/*
 * Drives the word screen. It shows a Search, loads the word's examples and, when the word is
 * already in learning, its notes, and it handles add and forget requests coming from the view.
 * Every Rx chain runs its network work on the io scheduler, delivers results on the main thread
 * and is registered with addSubscription. Notes come from loadNotes, which prefers the user's own
 * notes and falls back to at most two general ones. After add or forget succeeds, the shared
 * Search gets its learningId replaced by the id in the reply, and adding also posts a
 * LearningChangedEvent.
 */
package com.solvilix.biz.wordsearching.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.wordsearching.event.LearningChangedEvent;
import com.solvilix.biz.wordsearching.model.WordSearchingModel;
import com.solvilix.biz.wordsearching.view.SearchResultView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class WordSearchingPresenterImpl extends SBMvpPresenter<WordSearchingModel, SearchResultView>
        implements
        WordSearchingPresenter {

    /**
     * Set in onCreate from the base class and cleared in onDestroy.
     */
    private WordSearchingModel model;
    private SearchResultView view;

    @Override protected void onCreate() {
        model = getModel();
        view = getView(SearchResultView.class);
        // The anonymous listener routes the view's button taps back into this presenter.
        view.setEventListener(new WordSearchingEventListener() {

            @Override public void onAddWord(Search search) {
                addWord(search);
            }

            @Override public void onForgetWord(Search search) {
                forgetWord(search);
            }
        });
    }

    @Override protected void onDestroy() {
        // Guards a destroy that arrives before onCreate has set the view.
        if (view != null) {
            view.clearWordCard();
        }
        model = null;
        view = null;
    }

    public void search(final Search search) {
        // A null search is ignored and nothing is loaded.
        if (search != null) {
            bindSearch(search);
        }
    }

    private void bindSearch(final Search search) {
        this.view.showSearch(search);
        // A negative learningId means the word is not being learned, so only examples are loaded.
        // Zero or above also fetches notes.
        if (search.learningId < 0) {
            loadExamples(search);
        } else {
            loadExamplesAndNotes(search);
        }
    }

    private void loadExamplesAndNotes(final Search search) {
        // zip waits for both sources and pairs their values. last() reduces the notes stream,
        // which can emit an empty list before its fallback, to its final list, so exactly one
        // ExamplesAndNotes is built. Worked example: own notes [] and general notes [a, b, c] emit
        // [] and then [a, b], and last() keeps [a, b].
        addSubscription(Observable.zip(model.fetchExamples(search.id), loadNotes(search.id, search.learningId).last(),
                new Func2<List<Example>, List<Note>, ExamplesAndNotes>() {
                    @Override public ExamplesAndNotes call(List<Example> examples, List<Note> notes) {
                        return new ExamplesAndNotes(examples, notes);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    @Override public void onSuccess(Object data) {
                        handleExamplesAndNotes((ExamplesAndNotes) data);
                    }

                    public void handleExamplesAndNotes(ExamplesAndNotes result) {
                        view.showExamples(result.examples);
                        view.showNotes(result.notes);
                    }

                    @Override public void onFailure(RespException e) {
                        ErrorToaster.showErrorToast(e);
                    }
                }));
    }

    private void loadExamples(final Search search) {
        addSubscription(model.fetchExamples(search.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    @Override public void onSuccess(Object data) {
                        // The cast relies on fetchExamples emitting a List<Example>.
                        handleExamples((List<Example>) data);
                    }

                    public void handleExamples(List<Example> examples) {
                        view.showExamples(examples);
                    }

                    @Override public void onFailure(RespException e) {
                        ErrorToaster.showErrorToast(e);
                    }
                }));
    }

    private void forgetWord(final Search search) {
        if (search != null) {
            view.showLoading();
            // The current learning id identifies what to remove; fetchNotesAfterAdd then
            // overwrites it with the reply's "id".
            addSubscription(model.removeWordFromLearning(search.learningId)
                    .flatMap(new Func1<JsonElement, Observable<List<Note>>>() {
                        @Override public Observable<List<Note>> call(JsonElement jsonElement) {
                            return fetchNotesAfterAdd(jsonElement);
                        }

                        public Observable<List<Note>> fetchNotesAfterAdd(JsonElement result) {
                            JsonObject json = result.getAsJsonObject();
                            if (search != null) {
                                // The reply's id is written into the same Search object the view
                                // holds, so later button taps pass the updated learning id.
                                search.learningId = json.get("id").getAsLong();
                            }
                            return loadNotes(search.id, search.learningId);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler() {
                        @Override public void onSuccess(Object data) {
                            handleNotes((List<Note>) data);
                        }

                        public void handleNotes(List<Note> notes) {
                            // Loading is dismissed in both outcomes, success and failure.
                            view.dismissLoading();
                            view.onWordForgotten();
                            view.showNotes(notes);
                        }

                        @Override public void onFailure(RespException e) {
                            view.dismissLoading();
                            ErrorToaster.showErrorToast(e);
                        }
                    }));
        }
    }

    private void addWord(final Search search) {
        view.showLoading();
        // Adding sends the word id, not a learning id.
        addSubscription(model.addWordToLearning(search.id)
                .flatMap(new Func1<JsonElement, Observable<List<Note>>>() {
                    @Override public Observable<List<Note>> call(JsonElement jsonElement) {
                        return fetchNotesAfterAdd(jsonElement);
                    }

                    public Observable<List<Note>> fetchNotesAfterAdd(JsonElement result) {
                        JsonObject json = result.getAsJsonObject();
                        if (search != null) {
                            search.learningId = json.get("id").getAsLong();
                        }
                        return loadNotes(search.id, search.learningId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    @Override public void onSuccess(Object data) {
                        handleNotes((List<Note>) data);
                    }

                    public void handleNotes(List<Note> notes) {
                        view.dismissLoading();
                        view.onWordAdded();
                        view.showNotes(notes);
                        // Posted only after the notes arrive, carrying the learning id taken from
                        // the add reply.
                        EventBusUtils.post(new LearningChangedEvent(search.learningId));
                    }

                    @Override public void onFailure(RespException e) {
                        view.dismissLoading();
                        ErrorToaster.showErrorToast(e);
                    }
                }));
    }

    /**
     * Emits the user's own notes for the word and then, only if those were empty, up to two
     * general notes. concat subscribes to the second source only after the first completes.
     * takeUntil completes the stream right after the first non-empty list, which it still emits. A
     * negative learningId returns null instead of an observable. Worked example: own notes [n1]
     * emits [n1] and stops without fetching general notes.
     */
    public Observable<List<Note>> loadNotes(long wordId, long learningId) {
        if (learningId < 0) {
            return null;
        }
        return Observable.concat(
                model.fetchNotesByWord(wordId),
                model.fetchNotesByLearning(wordId).flatMap(new Func1<List<Note>, Observable<List<Note>>>() {
                    @Override public Observable<List<Note>> call(List<Note> notes) {
                        return limitNotes(notes);
                    }

                    public Observable<List<Note>> limitNotes(List<Note> notes) {
                        // Flattens the list, keeps the first two notes and gathers them again; an
                        // empty input still yields one empty list.
                        return Observable.from(notes).take(2).toList();
                    }
                }))
                .takeUntil(new Func1<List<Note>, Boolean>() {
                    @Override public Boolean call(List<Note> notes) {
                        return hasNotes(notes);
                    }

                    public Boolean hasNotes(List<Note> notes) {
                        return !notes.isEmpty();
                    }
                });
    }

    /**
     * Holds both results of the zip so that a single value reaches the subscriber.
     */
    private class ExamplesAndNotes {

        public List<Example> examples;
        public List<Note> notes;

        public ExamplesAndNotes(List<Example> examples, List<Note> notes) {
            this.examples = examples;
            this.notes = notes;
        }
    }
}
