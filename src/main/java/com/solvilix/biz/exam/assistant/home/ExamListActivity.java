/*
 * Lists the exams of one book with its awards and opens an exam's detail screen when a row is
 * tapped. loadExams requests the exam list and the award list together and zips them into an
 * ExamListResult for the main thread. A side step on the award stream records the first award's
 * link for the award intro button. The indicator's retry and every AnswerSheetChangedEvent rerun
 * the same load for the bookId from the launching intent.
 */
package com.solvilix.biz.exam.assistant.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.divider.DividerDecoration;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Award;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Exam;
import com.solvilix.biz.exam.assistant.home.adapter.AwardIntroAdapter;
import com.solvilix.biz.exam.assistant.home.adapter.ExamAdapter;
import com.solvilix.biz.exam.assistant.main.common.AnswerSheetChangedEvent;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ExamListActivity extends BizActivity {
    /**
     * Comes from the book_id extra written by createIntent and is reused by every reload.
     */
    private String bookId;
    /**
     * First award's link; it stays null until an award list with at least one entry arrives, and
     * the award intro button does nothing while it is null.
     */
    private String awardUrl;

    private ExamAdapter examAdapter;
    private AwardIntroAdapter awardAdapter;
    private IndicatorWrapper indicatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.Layout2.biz_exam_activity_exam_list);
        setTitle(getString(ExamResources.StringRes.biz_exam_label_exam_assistant));

        bookId = getIntent().getStringExtra("book_id");
        indicatorWrapper = (IndicatorWrapper) findViewById(ExamResources.Id.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadExams(bookId);
            }
        });

        RecyclerView examList = (RecyclerView) findViewById(ExamResources.Id.exam_list);
        examAdapter = new ExamAdapter(this);
        examList.setNestedScrollingEnabled(false);
        DividerDecoration decoration = new DividerDecoration(this);
        // getDimension returns pixels as a float, and the cast truncates it for each divider's
        // left inset.
        decoration.setLeftOffset((int) getResources().getDimension(ExamResources.DimenRes.padding8));
        examList.addItemDecoration(decoration);
        examList.setLayoutManager(new LinearLayoutManager(this));
        examList.setAdapter(examAdapter);
        examAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each row opens the detail screen for that exam's id; a null item is ignored.
                Exam exam = (Exam) examAdapter.getItem(position);
                if (exam != null) {
                    startActivity(ExamDetailActivity.createIntent(ExamListActivity.this, exam.id));
                }
            }
        });

        //awards
        RecyclerView awardList = (RecyclerView) findViewById(ExamResources.Id.award_list);
        awardAdapter = new AwardIntroAdapter(this);
        awardList.setNestedScrollingEnabled(false);
        awardList.setLayoutManager(new LinearLayoutManager(this));
        awardList.setAdapter(awardAdapter);
        findViewById(ExamResources.Id.award_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (awardUrl != null) {
                    Intent intent = new WebPageIntentBuilder(ExamListActivity.this)
                            .setUrl(awardUrl)
                            .setHandler(DefaultWebViewListener.class)
                            .build();
                    startActivity(intent);
                }
            }
        });
        loadExams(bookId);

        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void loadExams(String bookId) {
        //exams
        Observable<List<Exam>> c1 = ExamAssistantClient.getInstance(this).getAllExamList(bookId);
        //awards
        Observable<List<Award>> c2 = ExamAssistantClient.getInstance(this).getAwardList(bookId)
                .doOnNext(new rx.functions.Action1<List<Award>>() {
                    @Override
                    public void call(List<Award> awards) {
                        handleAwards(awards);
                    }

                    // Runs as the award list passes through, before zip pairs it with the exams.
                    // So awardUrl can change even when the exam request then fails.
                    public void handleAwards(List<Award> awards) {
                        if (awards != null && !awards.isEmpty()) {
                            awardUrl = awards.get(0).url;
                        }
                    }
                });
        // Shows the loading state before the combined request starts.
        onCheckinSuccess();
        // zip waits for one emission from each source, so exams and awards are shown together. A
        // failure in either sends the load to onFailure. The result is bound to the destroy event,
        // fetched on io and delivered on the main thread.
        Observable.zip(c1, c2, new Func2<List<Exam>, List<Award>, ExamListResult>() {
            @Override
            public ExamListResult call(List<Exam> examList, List<Award> awards) {
                return new ExamListResult(examList, awards);
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<ExamListResult>() {

                    @Override
                    public void onSuccess(ExamListResult result) {
                        handleResult(result);
                    }

                    public void handleResult(ExamListResult result) {
                        examAdapter.setData(result.exams);
                        awardAdapter.setData(result.awards);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Failure shows the retry state, then a toast unless handleRespException
                        // already handled the error.
                        showError();
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ExamResources.Menu2.biz_exam_actionbar_exam_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit item finishes this screen, and the call still falls through to super.
        if (item.getItemId() == ExamResources.Id.exit) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Lets zip carry both lists to onSuccess as one value.
     */
    private static class ExamListResult {
        private List<Exam> exams;
        private List<Award> awards;

        public ExamListResult(List<Exam> exams, List<Award> awards) {
            this.exams = exams;
            this.awards = awards;
        }
    }

    /**
     * These three helpers each guard against a null indicator and switch it to loading, content or
     * failure.
     */
    private void onCheckinSuccess() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showLoading();
        }

    }

    private void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }

    }

    private void showError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    /**
     * Answer-sheet changes reload both lists for the same book.
     */
    public void onEventMainThread(AnswerSheetChangedEvent event) {
        loadExams(bookId);
    }

    public static Intent createIntent(Context context, String bookId) {
        Intent intent = new Intent(context, ExamListActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and closes the screens
        // above it. This is how ExamDetailActivity returns here on back.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("book_id", bookId);
        return intent;
    }
}
