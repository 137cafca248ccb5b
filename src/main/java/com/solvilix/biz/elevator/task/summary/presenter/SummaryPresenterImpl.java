/*
 * Presenter for the word summary screen. On attach it caches the view and installs a listener that
 * opens word details or toggles a word in or out of learning. loadSummary fetches details for the
 * words and, when autoAdd is set, searches each word for its ids before showing them. Network work
 * runs on the io scheduler and results return on the main thread, each subscription registered
 * with addSubscription. The view field is null after detach, so these calls must come between
 * attach and detach.
 */
package com.solvilix.biz.elevator.task.summary.presenter;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.elevator.sdk.VocabularyInfo;
import com.solvilix.biz.elevator.task.summary.data.VocabularyWrapper;
import com.solvilix.biz.elevator.task.summary.model.SummaryModel;
import com.solvilix.biz.elevator.task.summary.view.SummaryView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import ui.toast.styled.StyledToast;

public class SummaryPresenterImpl extends SBMvpPresenter<SummaryModel, SummaryView> implements SummaryPresenter {

    private SummaryView view;

    @Override
    protected void onAttach() {
        view = getView(SummaryView.class);
        view.setEventListener(new SummaryEventListener() {
            @Override
            public void onWordClick(String id) {
                view.openVocabularyDetail(id);
            }

            @Override
            public void onItemAction(long learningId, long searchId, int position) {
                // a word that is already being learned gets removed, otherwise it is added
                if (learningId != -1) {
                    removeWord(learningId, position);
                } else {
                    addWord(searchId, position);
                }
            }
        });
    }

    @Override
    protected void onDetach() {
        if (view != null) {
            // The audio player is released while the view is still referenced, before the field is
            // cleared.
            view.releasePlayer();
        }
        view = null;
    }

    @Override
    public void loadSummary(List<String> words, String summary, boolean autoAdd) {
        // The loading indicator is dismissed in both the success and the failure handler.
        view.showLoading();
        addSubscription(getModel().fetchVocabularies(words)
                .flatMap(new Func1<List<VocabularyInfo>, Observable<VocabularyInfo>>() {
                    @Override
                    public Observable<VocabularyInfo> call(List<VocabularyInfo> vocabularyInfos) {
                        // Flattens the returned list so each word can be wrapped and, if needed,
                        // looked up on its own.
                        return Observable.from(vocabularyInfos);
                    }
                })
                .flatMap(new Func1<VocabularyInfo, Observable<VocabularyWrapper>>() {
                    @Override
                    public Observable<VocabularyWrapper> call(VocabularyInfo vocabularyInfo) {
                        final VocabularyWrapper wrapper = new VocabularyWrapper();
                        wrapper.vocabularyInfo = vocabularyInfo;
                        if (!autoAdd) {
                            // Without autoAdd no search request is made, and the wrapper carries
                            // only the vocabulary details.
                            return Observable.just(wrapper);
                        }
                        // zip pairs the search result with this wrapper and copies its id and
                        // learning id in; a failure in any one search fails the whole load and
                        // reaches onFailure.
                        return Observable.zip(getModel().searchWord(vocabularyInfo.content),
                                Observable.just(wrapper),
                                new Func2<Search, VocabularyWrapper, VocabularyWrapper>() {
                                    @Override
                                    public VocabularyWrapper call(Search search, VocabularyWrapper wrapper) {
                                        wrapper.searchId = search.id;
                                        wrapper.learningId = search.learningId;
                                        return wrapper;
                                    }
                                });
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<VocabularyWrapper>>() {
                    // onSuccess receives all wrappers in one list, since toList waits for every
                    // per-word stream to complete.
                    @Override
                    public void onSuccess(List<VocabularyWrapper> wrappers) {
                        showResults(wrappers);
                    }

                    public void showResults(List<VocabularyWrapper> wrappers) {
                        // The summary text goes along as the optional header of the list.
                        view.showVocabularies(summary, wrappers, autoAdd);
                        view.dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // On failure only the error toast appears; the list stays as it was.
                        view.dismissLoading();
                        ErrorToaster.showErrorToast(e);
                    }
                }));
    }

    @Override
    public void hideList() {
        view.hideList();
    }

    /**
     * Adds a word using the id from its search; on success the response's id field becomes the new
     * learning id stored at that row.
     */
    public void addWord(long searchId, final int position) {
        view.showLoading();
        addSubscription(getModel().addVocabulary(searchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        handleAdded(data);
                    }

                    public void handleAdded(JsonElement data) {
                        long learningId = data.getAsJsonObject().get("id").getAsLong();
                        view.updateLearningId(learningId, position);
                        view.dismissLoading();
                        StyledToast.makeText(view.getRootView().getContext(), "添加成功，可以在星河记忆中复习哦~").show();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        view.dismissLoading();
                        // Passing -1 makes the view rebind the row, redrawing over the
                        // already-added look that markAdded set before the request.
                        view.updateLearningId(-1, position);
                        // When handleNetworkError returns false, the error's own message is shown
                        // instead.
                        if (!ErrorToaster.handleNetworkError(e)) {
                            ErrorToaster.showToast(e.getMessage());
                        }
                    }
                }));
    }

    public void removeWord(final long learningId, final int position) {
        // -1 marks a word that is not being learned, so there is nothing to remove and no request
        // is made.
        if (learningId != -1) {
            view.showLoading();
            addSubscription(getModel().removeVocabulary(learningId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            handleRemoved(data);
                        }

                        public void handleRemoved(JsonElement data) {
                            view.dismissLoading();
                            // true leaves the row as it is; only the failure path passes false,
                            // which makes the view rebind the row.
                            view.updateAddState(true, position);
                        }

                        @Override
                        public void onFailure(RespException e) {
                            view.dismissLoading();
                            view.updateAddState(false, position);
                            if (!ErrorToaster.handleNetworkError(e)) {
                                ErrorToaster.showToast(e.getMessage());
                            }
                        }
                    }));
        }
    }
}
