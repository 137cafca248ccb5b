/*
 * Shows the panel offered once today's words are done. It has four entries: word test, sentence
 * test, vocabulary web test and more words. Taps go through the presenter, which this view builds
 * as a FinishListener, and either start an activity or run the more-words flow. That flow first
 * checks the check-in session date. It then calls the review API's getMoreReview request, and on
 * success it starts a sync and broadcasts a learning status so listeners can react. Network calls
 * run on the IO scheduler, and their results are handled on the main thread.
 */
package com.solvilix.words.export.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.bizframework.view.AbstractBizView;
import com.solvilix.bizframework.view.ViewPresenter;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.home.thiz.prefs.SessionDates;
import com.solvilix.words.learning.exampletest.ExampleTestEntranceActivity;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.learning.utils.WordsTestTracer;
import com.solvilix.words.learning.wordtest.WordsTestActivity;

import rx.schedulers.Schedulers;

public class FinishView extends AbstractBizView implements View.OnClickListener {

    private LinearLayout wordTestLayout;
    private LinearLayout sentenceTestLayout;
    private LinearLayout vocabularyTestLayout;
    private LinearLayout moreWordsLayout;

    public FinishView(Context context) {
        super(context);
        // Each id must exist in the inflated layout. A missing id leaves a null field, and the
        // setOnClickListener calls below would then throw.
        wordTestLayout = (LinearLayout) view.findViewById(R.id.home_main_learning_finish_word_test);
        sentenceTestLayout = (LinearLayout) view.findViewById(R.id.home_main_learning_finish_sentence_test);
        vocabularyTestLayout = (LinearLayout) view.findViewById(R.id.home_main_learning_finish_vocabulary_test);
        moreWordsLayout = (LinearLayout) view.findViewById(R.id.home_main_learning_finish_more_words);
        wordTestLayout.setOnClickListener(this);
        sentenceTestLayout.setOnClickListener(this);
        vocabularyTestLayout.setOnClickListener(this);
        moreWordsLayout.setOnClickListener(this);
    }

    /**
     * Returns the listener from createTestListener. Subclasses can override that protected factory
     * to change what the four entries do.
     */
    @Override
    protected ViewPresenter createPresenter() {
        return createTestListener();
    }

    /**
     * Ignores taps until a presenter exists. The casts below hold only while createPresenter
     * returns a FinishListener.
     */
    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.home_main_learning_finish_word_test:
                ((FinishListener) presenter).onWordTest();
                break;
            case R.id.home_main_learning_finish_sentence_test:
                ((FinishListener) presenter).onSentenceTest();
                break;
            case R.id.home_main_learning_finish_vocabulary_test:
                ((FinishListener) presenter).onVocabularyTest();
                break;
            case R.id.home_main_learning_finish_more_words:
                ((FinishListener) presenter).onMoreWords();
                break;
            default:
                break;
        }
    }

    /**
     * Inflated with no parent, so the root's own layout params are not applied until the view is
     * attached elsewhere.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.layout_home_main_learning_finish, null, false);
    }

    @Override
    public void onDestroy() {

    }

    protected FinishListener createTestListener() {
        return new FinishListener() {
            @Override
            public void onWordTest() {
                WordsTestTracer.trackWordsTest(context);
                context.startActivity(WordsTestActivity.createIntent(context));
            }

            @Override
            public void onSentenceTest() {
                WordsTestTracer.trackSentencesTest(context);
                Intent intent = new Intent(context, ExampleTestEntranceActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onVocabularyTest() {
                Intent intent = new WebPageIntentBuilder(context)
                        .setHandler(DefaultWebViewListener.class)
                        .setUrl("https://www.words.example/bdc/mobile/vocabtest#/test?test_type=1")
                        .build();
                context.startActivity(intent);
            }

            @Override
            public void onMoreWords() {
                checkinAndShowTest();
            }
        };
    }

    /**
     * Presenter contract for the four entries. Because onClick casts the presenter to this type,
     * any presenter built for this view must implement it.
     */
    interface FinishListener extends ViewPresenter {

        void onWordTest();

        void onSentenceTest();

        void onVocabularyTest();

        void onMoreWords();
    }

    /**
     * Announces that the status is learning again to receivers registered for this action.
     * LocalBroadcastManager delivers it only inside this app process.
     */
    private void sendStatusBroadcast() {
        Intent intent = new Intent("WORDS.ACTION_LEARN_STATUS_CHANGE");
        intent.putExtra("EXTRA_KEY_LEARN_STATUS", "STATUS_LEARNING");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The API service is obtained with the application context from AppContextHolder, not the
     * view's context.
     */
    private rx.Observable<JsonElement> fetchSyncStatus() {
        return BdcReviewApiService.getInstance(AppContextHolder.getContext())
                .getMoreReview();
    }

    /**
     * Reached only after the session check passes. On a successful response it requests the sync
     * service and then sends the status broadcast; the response body itself is not read. A failure
     * shows the error toast, and an authentication failure shows a fixed toast text.
     */
    private void syncData() {
        fetchSyncStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        onSyncResult(data);
                    }

                    private void onSyncResult(JsonElement data) {
                        SyncService.startSync(context);
                        sendStatusBroadcast();
                    }

                    @Override
                    public void onFailure(RespException err) {
                        ErrorToaster.showErrorToast(err);
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        ErrorToaster.showToast("onAuthenticationFailure");
                    }
                });
    }

    /**
     * Reads the check-in date from the check-in SDK registered in ServiceRegistry. Only a session
     * date that SessionDates does not report as a different session continues to syncData. A
     * different session, a request failure or an authentication failure all show the same restart
     * toast. The context must be a BizActivity or the cast throws, and bindToLifecycle ties
     * delivery of the result to that activity's lifecycle.
     */
    private void checkinAndShowTest() {
        ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinDate(context)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .compose(((BizActivity) context).bindToLifecycle())
            .subscribe(new SBRespHandler<CheckinDate>() {
                @Override
                public void onSuccess(CheckinDate data) {
                    handleCheckinDate(data);
                }

                private void handleCheckinDate(CheckinDate data) {
                    if (SessionDates.isDifferentSession(context, data.sessionDate)) {
                        Toast.makeText(context, ">o< Sorry，Acme遇到了一些小bug，重启App一下吧～", Toast.LENGTH_LONG).show();
                    } else {
                        syncData();
                    }
                }

                @Override
                public void onFailure(RespException respException) {
                    Toast.makeText(context, ">o< Sorry，Acme遇到了一些小bug，重启App一下吧～", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAuthenticationFailure() {
                    Toast.makeText(context, ">o< Sorry，Acme遇到了一些小bug，重启App一下吧～", Toast.LENGTH_LONG).show();
                }
            });

    }
}
