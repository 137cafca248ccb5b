/*
 * Shows the affix tree of one vocabulary entry and lets the user mark affix words as learned. The
 * vocabulary id comes from the intent. loadAffixes reads the WordTree from LearningReviewEditor on
 * an IO thread and hands it to AffixesView on the main thread, and the loading indicator stays up
 * until the stream completes or fails. Clicking an affix in the view calls markAffixLearned, which
 * adds the word through SearchService. On success it selects the clicked view and records the word
 * as learned locally.
 */
package com.solvilix.words.learning.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.SearchService;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.model.WordTree;
import com.solvilix.words.learning.LearningReviewEditor;
import com.solvilix.words.learning.main.cview.AffixesView;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AffixesActivity extends WordsActivity {

    private IndicatorWrapper indicatorWrapper;
    private AffixesView affixesView;
    private LearningReviewEditor learningManager;
    private Subscription subscription;
    /**
     * Id of the vocabulary whose tree is shown; it is -1 when the intent carries no vocabulary_id
     * extra.
     */
    private long vocabularyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affixes);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        affixesView = (AffixesView) findViewById(R.id.affixes_view);
        learningManager = new LearningReviewEditor(this);
        vocabularyId = getIntent().getLongExtra("vocabulary_id", -1);
        // Runs after the fields above are set, since the load reads both learningManager and
        // vocabularyId.
        loadAffixes();
    }

    public static Intent newIntent(Context context, long vocabularyId) {
        Intent newIntent = new Intent(context, AffixesActivity.class);
        newIntent.putExtra("vocabulary_id", vocabularyId);
        return newIntent;
    }

    /**
     * The vocabularyId parameter is the clicked affix word and shadows the field, so the handler
     * reaches the page's id through AffixesActivity.this.vocabularyId. The request is bound to the
     * activity's DESTROY event, so a response that arrives after destroy is dropped.
     */
    private void markAffixLearned(final View affixView, final long vocabularyId) {
        showProgressDialog();
        SearchService.getInstance(this)
                .addVocabulary(vocabularyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {

                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((JsonElement) data);
                    }

                    public void handleSuccess(JsonElement data) {
                        // The view is selected only after the server accepts the word, and the
                        // local record takes the page id first and the affix word id second.
                        affixView.setSelected(true);
                        learningManager.markAffixWordLearned(AffixesActivity.this.vocabularyId, vocabularyId);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Errors that the shared handler does not consume are shown as a toast
                        // with the exception's message.
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void loadAffixes() {
        showLoading();
        // The handle is kept so onDestroy can unsubscribe; the stream emits at most one tree and
        // then completes.
        subscription = Observable.create(new Observable.OnSubscribe<WordTree>() {
            @Override
            public void call(Subscriber<? super WordTree> iSubscriber) {
                subscribe(iSubscriber);
            }

            public void subscribe(Subscriber<? super WordTree> subscriber) {
                WordTree wordTree = learningManager.getWordTree(vocabularyId);
                subscriber.onNext(wordTree);
                subscriber.onCompleted();
            }
        }).filter(new Func1<WordTree, Boolean>() {
            @Override
            public Boolean call(WordTree wordTree) {
                return isValidTree(wordTree);
            }

            public Boolean isValidTree(WordTree data) {
                // A null tree is dropped here, so onNext never sees null; onCompleted still fires
                // and hides the indicator.
                return data != null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<WordTree>() {

                    @Override
                    public void onNext(WordTree wordTree) {
                        showTree(wordTree);
                    }

                    public void showTree(WordTree wordTree) {
                        affixesView.setAffixesData(wordTree);
                        // The click listener is attached together with the data, so clicks can
                        // start requests only once a tree is shown.
                        affixesView.setOnAffixClickListener(new AffixesView.OnAffixClickListener() {
                            @Override
                            public void onAffixClick(View affixView, long vocabularyId) {
                                markAffixLearned(affixView, vocabularyId);
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hiding on error too keeps a failed lookup from leaving the indicator on
                        // screen.
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the subscription was never made or has already ended, for example after
        // onCompleted.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void showLoading() {
        // findViewById yields null when the layout lacks the view, so both indicator helpers check
        // before use.
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }
}
