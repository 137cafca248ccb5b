/*
 * Drives the word detail screen for one Search. setSearch shows it and loads its example sentences
 * and notes. The view's add and forget clicks send a request whose response sets search.learningId
 * and reloads the notes. All requests run on the io scheduler and report back on the main thread.
 * A new notes or examples request cancels the one still running.
 */
package com.solvilix.words.search.detail.presenter.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.biz.common.api.V3ExampleSentenceApi;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.words.convert.ExampleSentenceConverter;
import com.solvilix.words.search.detail.model.SearchWordDetailModel;
import com.solvilix.words.search.detail.presenter2.SearchWordDetailPresenter;
import com.solvilix.words.search.detail.check.SearchWordAddedChecker;
import com.solvilix.words.search.detail.view.SearchWordDetailView;
import com.solvilix.words.search.detail.view.impl.SearchWordDetailViewImpl;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * 单词详情页
 */
public class SearchWordDetailPresenterImpl extends SBMvpPresenter<SearchWordDetailModel, SearchWordDetailView>
    implements SearchWordDetailPresenter {

    /**
     * Set in onAttach and set back to null in onDetach, which is why several callbacks check it
     * before use.
     */
    private SearchWordDetailViewImpl view;

    /**
     * The current word. id keys the word info and notes requests, learningId keys the status
     * request, and idStr keys the examples request.
     */
    private Search search;

    /**
     * The most recent notes request, kept so the next loadNotes can cancel it.
     */
    private Subscription subscription;

    /**
     * The most recent examples request, cancelled before a new one starts.
     */
    private Subscription exampleSubscription;

    @Override
    protected void onAttach() {
        // The view is cast to the concrete class because only that class offers setEventListener
        // and the loading and notes calls used here.
        view = (SearchWordDetailViewImpl) getView(SearchWordDetailView.class);
        view.setEventListener(new com.solvilix.words.search.detail.presenter.SearchWordDetailPresenter() {
            @Override
            public void onAddClick() {
                addToLearning();
            }

            @Override
            public void onForgetClick() {
                refreshLearning();
            }
        });

        // 单词详情状态检查
        addRoute(new SearchWordAddedChecker() {
            @Override
            public Boolean create(Void aVoid) {
                // Yields false once the presenter is detached; otherwise the route's result is
                // whatever dismissWordSearching returns.
                return view != null && view.dismissWordSearching();
            }
        });
    }

    @Override
    protected void onDetach() {
        if (view != null) {
            // Hides the keyboard before the view reference is dropped.
            view.hideSoftInput();
            view = null;
        }
    }

    // 加入学习
    private void addToLearning() {
        // Without a search there is no id to request, so the click does nothing.
        if (this.search == null) {
            return;
        }
        view.showLoading();
        rx.Observable<JsonElement> observable = getModel().getWordInfo(this.search.id).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        Subscription subscription = observable.subscribe(new SBRespHandler() {
            @Override
            public void onSuccess(Object data) {
                // On success, the returned "id" becomes learningId. That must happen before
                // loadNotes, because loadNotes only runs when learningId >= 0. For example, a
                // response of {"id": 12} sets learningId to 12, and the notes then load.
                handleLearningResult((JsonElement) data);
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
                if (view != null) {
                    view.dismissLoading();
                }
            }

            public void handleLearningResult(JsonElement data) {
                view.dismissLoading();
                view.showAddWordButton();
                JsonObject result = data.getAsJsonObject();
                search.learningId = result.get("id").getAsLong();
                loadNotes();
            }
        });
        addSubscription(subscription);
    }

    /**
     * Works like addToLearning but queries by learningId and ends the view's refresh instead of
     * showing the add button. The response's "id" again replaces learningId.
     */
    private void refreshLearning() {
        if (this.search == null) {
            return;
        }
        view.showLoading();
        rx.Observable<JsonElement> observable = getModel().getWordStatus(this.search.learningId).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());

        Subscription subscription = observable.subscribe(new SBRespHandler() {
            @Override
            public void onSuccess(Object data) {
                handleLearningResult((JsonElement) data);
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
                if (view != null) {
                    view.dismissLoading();
                }
            }

            public void handleLearningResult(JsonElement data) {
                view.dismissLoading();
                view.finishRefresh();
                JsonObject result = data.getAsJsonObject();
                search.learningId = result.get("id").getAsLong();
                loadNotes();
            }
        });
        addSubscription(subscription);
    }

    private void loadNotes() {
        // A negative learningId or a missing search hides the notes section instead of loading it.
        if (this.search != null && this.search.learningId >= 0) {
            rx.Observable<List<Note>> senseNotes = getModel().getUserNotes(search.id);
            rx.Observable<List<Note>> publicNotes = getModel().getPublicNotes(search.id).flatMap(new rx.functions.Func1<List<Note>, rx.Observable<List<Note>>>() {
                @Override
                public rx.Observable<List<Note>> call(List<Note> notes) {
                    // 最多取两条
                    return rx.Observable.from(notes)
                            .take(2)
                            .toList();
                }
            });
            // Cancels the earlier notes request so its late result cannot replace the newer one.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // concat subscribes to the user notes first and only requests public notes if the user
            // list is empty. first then keeps the first non-empty list. If both lists are empty,
            // first signals an error instead of emitting, so showNotes is not called.
            subscription = rx.Observable.concat(senseNotes, publicNotes)
                    .first(new rx.functions.Func1<List<Note>, Boolean>() {
                        @Override
                        public Boolean call(List<Note> notes) {
                            return !notes.isEmpty();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<List<Note>>() {
                        @Override
                        public void onSuccess(List<Note> data) {
                            handleNotes(data);
                        }

                        public void handleNotes(List<Note> notes) {
                            if (view != null) {
                                view.showNotes(notes);
                            }
                        }
                    });
            addSubscription(subscription);
        } else {
            if (view != null) {
                view.hideNotes();
            }
        }
    }

    /**
     * With no search, the examples section is hidden. Otherwise any running examples request is
     * cancelled before a new one is made.
     */
    private void refreshExamples() {
        if (this.search == null) {
            if (view != null) {
                view.hideExamples();
            }
            return;
        }
        if (exampleSubscription != null && !exampleSubscription.isUnsubscribed()) {
            exampleSubscription.unsubscribe();
        }
        loadExamples(this.search.idStr);
    }

    private void loadExamples(String studyId) {
        exampleSubscription = getModel()
                .getExampleSentences(studyId)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<V3ExampleSentenceApi.ExampleData>>() {
                    @Override
                    public void onSuccess(List<V3ExampleSentenceApi.ExampleData> data) {
                        handleExamples(data);
                    }

                    public void handleExamples(List<V3ExampleSentenceApi.ExampleData> examples) {
                        // Each response replaces the examples shown.
                        view.showExamples(toExamples(examples));
                    }
                });
        addSubscription(exampleSubscription);
    }

    /**
     * Before attach, the search is only stored. After attach, the result is shown, then examples
     * and notes are loaded, and notes appear only if learningId is already >= 0.
     */
    public void setSearch(Search search) {
        this.search = search;

        if (view != null) {
            view.showSearchResult(search);

            refreshExamples();

            loadNotes();
        }
    }

    /**
     * Converts in two passes and keeps the order. Entries whose converter returns null are dropped
     * first, so 3 items with one null give 2 examples.
     */
    private List<Example> toExamples(List<V3ExampleSentenceApi.ExampleData> example_datas) {
        List<ExampleSentence> sentences = new ArrayList<>();
        for (V3ExampleSentenceApi.ExampleData data : example_datas) {
            ExampleSentence sentence = ExampleSentenceConverter.toExampleSentence(data);
            if (sentence != null) {
                sentences.add(sentence);
            }
        }

        List<Example> examples = new ArrayList<>();
        for (ExampleSentence sentence : sentences) {
            examples.add(ExampleSentenceConverter.toExample(AppContextHolder.getContext(), sentence));
        }
        return examples;
    }
}
