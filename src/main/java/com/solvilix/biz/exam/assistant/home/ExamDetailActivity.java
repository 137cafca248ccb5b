/*
 * Shows one exam's detail screen: title, outstanding training tasks, awards and a two-column grid
 * of exam parts. A tapped part goes to the matching listening, reading, composition or translation
 * screen. loadExam fetches the exam, then its book info, parts, awards and exercise books
 * together. The combining step stores exam, bookId and examInfo on the activity and requests the
 * zipped audio download before the parts reach the main thread. Rendering, clicks and part routing
 * read those stored fields, and a failure-indicator retry or an AnswerSheetChangedEvent reruns the
 * whole load.
 */
package com.solvilix.biz.exam.assistant.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Award;
import com.solvilix.biz.exam.assistant.common.api.exam.model.BookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Exam;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;
import com.solvilix.biz.exam.assistant.common.api.exam.model.SectionBrief;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBookPage;
import com.solvilix.biz.exam.assistant.common.media.download.ExamDownloadService;
import com.solvilix.biz.exam.assistant.home.adapter.AwardIntroAdapter;
import com.solvilix.biz.exam.assistant.home.adapter.ExamPartAdapter;
import com.solvilix.biz.exam.assistant.main.common.AnswerSheetChangedEvent;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;
import com.solvilix.biz.exam.assistant.main.common.writing.WritingExamMetadata;
import com.solvilix.biz.exam.assistant.main.composition.ExamCompositionEntranceActivity;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningEntranceActivity;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningExerciseIntroActivity;
import com.solvilix.biz.exam.assistant.main.reading.ExamReadingEntranceActivity;
import com.solvilix.biz.exam.assistant.main.reading.ExamReadingExerciseIntroActivity;
import com.solvilix.biz.exam.assistant.main.translation.ExamTranslationEntranceActivity;
import com.solvilix.biz.exam.assistant.training.activity.TrainingBookListActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.Locale;

import rx.functions.Func5;
import rx.schedulers.Schedulers;

/**
 * 课程详情
 */
public class ExamDetailActivity extends BizActivity implements View.OnClickListener {

    //关联的书籍id
    private String bookId;
    /**
     * Read from the exam_id extra set by createIntent and reused for every reload and section
     * request.
     */
    private String examId;
    /**
     * Built in loadExam from the exam, book info, awards and training page. It is null until the
     * first load succeeds, which is why showExamParts and the click handlers check it.
     */
    private ExamInfo examInfo;
    /**
     * Latest exam from loadExam, handed to ExamMetadata when a listening or reading part is
     * opened.
     */
    private Exam exam;
    private TextView trainingIntroView;
    private TextView uncompletedTrainingNum;
    private ImageView trainingIntroIcon;
    private View uncompletedTrainingView;
    private View noTrainingImage;
    /**
     * Switches the page between loading, content and failure states.
     */
    private IndicatorWrapper indicatorWrapper;

    private ExamPartAdapter examPartAdapter;
    private AwardIntroAdapter awardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.Layout2.biz_exam_activity_exam_detail);
        examId = getIntent().getStringExtra("exam_id");
        indicatorWrapper = (IndicatorWrapper) findViewById(ExamResources.Id.indicator_wrapper);
        // Retrying from the failure state reloads everything for the same exam.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadExam(examId);
            }
        });

        trainingIntroView = (TextView) findViewById(ExamResources.Id.training_intro);
        uncompletedTrainingView = findViewById(ExamResources.Id.uncompleted_training);
        noTrainingImage = findViewById(ExamResources.Id.no_training_image);
        uncompletedTrainingNum = (TextView) findViewById(ExamResources.Id.uncompleted_training_num);
        trainingIntroIcon = (ImageView) findViewById(ExamResources.Id.training_intro_icon);
        trainingIntroIcon.setOnClickListener(this);
        findViewById(ExamResources.Id.go_training).setOnClickListener(this);
        findViewById(ExamResources.Id.award_intro).setOnClickListener(this);
        findViewById(ExamResources.Id.go_training_intro).setOnClickListener(this);


        RecyclerView awardList = (RecyclerView) findViewById(ExamResources.Id.award_list);
        awardAdapter = new AwardIntroAdapter(this);
        awardList.setNestedScrollingEnabled(false);
        awardList.setLayoutManager(new LinearLayoutManager(this));
        awardList.setAdapter(awardAdapter);
        //考试选项
        RecyclerView examPartList = (RecyclerView) findViewById(ExamResources.Id.exam_part_list);
        examPartAdapter = new ExamPartAdapter(this);
        // Exam parts are laid out two per row.
        examPartList.setLayoutManager(new GridLayoutManager(this, 2));
        examPartList.setAdapter(examPartAdapter);
        examPartAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onExamPartClicked(position);
            }
        });

        loadExam(examId);

        // After registration, onEventMainThread refreshes the page whenever an answer sheet
        // changes.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to this screen as it is torn
        // down.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once a load has set bookId, back opens that book's exam list instead of returning to the
        // previous screen. Before that, normal back handling applies.
        if (bookId != null) {
            backToExamList(bookId);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same route as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }

    /**
     * 获取课程信息
     *
     * @param examId
     */
    private void loadExam(final String examId) {
        // Puts the indicator into its loading state before any request starts.
        onCheckinSuccess();
        // The chain is bound to the destroy event, runs its requests on the io scheduler and
        // delivers results on the main thread. Late responses are dropped after the activity is
        // destroyed.
        ExamAssistantClient.getInstance(this)
                .getExamInfo(examId)
                .flatMap(new rx.functions.Func1<Exam, rx.Observable<List<ExamPart>>>() {
                    @Override
                    public rx.Observable<List<ExamPart>> call(Exam exam) {
                        return buildExamInfo(exam);
                    }

                    // Receives the fetched exam. The remaining requests need exam.bookId, so they
                    // can only start after getExamInfo emits.
                    public rx.Observable<List<ExamPart>> buildExamInfo(final Exam exam) {
                        //exam
                        rx.Observable<Exam> c1 = rx.Observable.just(exam);
                        rx.Observable<TrainingBookPage> c2 = ExamAssistantClient.getInstance(ExamDetailActivity.this)
                                .getExerciseBookList(exam.bookId);
                        // zip emits once, after each of the five sources has emitted. If any one
                        // fails, the chain goes straight to onFailure and none of the fields below
                        // change.
                        return rx.Observable.zip(
                                c1,
                                ExamAssistantClient.getInstance(ExamDetailActivity.this).getBookInfo(exam.bookId),
                                ExamAssistantClient.getInstance(ExamDetailActivity.this).getAllExamParts(examId),
                                ExamAssistantClient.getInstance(ExamDetailActivity.this).getAwardList(exam.bookId),
                                c2,
                                new Func5<Exam, BookInfo, List<ExamPart>, List<Award>, TrainingBookPage, List<ExamPart>>() {
                                    @Override
                                    public List<ExamPart> call(Exam exam, BookInfo bookInfo, List<ExamPart> examParts,
                                        List<Award> awards, TrainingBookPage trainingBookPage) {
                                        // These assignments run inside the combiner, before
                                        // observeOn moves the result to the main thread. So exam,
                                        // bookId and examInfo are already set when onSuccess
                                        // renders.
                                        ExamDetailActivity.this.exam = exam;
                                        final ExamInfo examInfo = new ExamInfo();
                                        bookId = exam.bookId;
                                        examInfo.numNeedExercise = exam.numNeedExercise;
                                        examInfo.examName = exam.name;
                                        examInfo.exerciseIntro = bookInfo.exerciseIntro;
                                        examInfo.exerciseUrl = bookInfo.exerciseUrl;
                                        examInfo.awardList = awards;
                                        examInfo.userExerciseBooks = bookInfo.userExerciseBooks;
                                        examInfo.trainingBookPage = trainingBookPage;

                                        // The first award's link, if any, backs the award intro
                                        // button. With no awards, awardUrl stays null.
                                        if (awards != null && !awards.isEmpty()) {
                                            examInfo.awardUrl = awards.get(0).url;
                                        }
                                        // examInfo is published here, before the parts are
                                        // returned, so showExamParts can find it. The audio
                                        // download that follows is requested again on every
                                        // successful load, including event-driven reloads.
                                        ExamDetailActivity.this.examInfo = examInfo;
                                        //zip audio
                                        ExamDownloadService
                                                .startDownload(ExamDetailActivity.this, bookInfo.id,
                                                        bookInfo.zipAudioUrls, bookInfo.zipAudioKey);
                                        // Only the parts travel on; everything else reaches the UI
                                        // through the fields set above.
                                        return examParts;
                                    }
                                });
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<ExamPart>>() {
                    @Override
                    public void onSuccess(List<ExamPart> examParts) {
                        handleExamParts(examParts);
                    }

                    public void handleExamParts(List<ExamPart> examParts) {
                        hideLoading();
                        showExamParts(examParts);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The indicator switches to failure first, which offers retry. A message
                        // is shown only if handleRespException did not already deal with the
                        // error.
                        showError();
                        if (!handleRespException(error)) {
                            showErrorMessage(error.getMessage());
                        }
                    }
                });
    }

    /**
     * 加载课程
     *
     * @param examPart
     */
    private void loadSections(final ExamPart examPart) {
        // Uses the activity's own loading display, separate from the page indicator, while section
        // briefs are fetched for a composition or translation part.
        showLoading();
        // Bound to the destroy event like loadExam; on success the part opens and loading is
        // dismissed.
        ExamAssistantClient.getInstance(this)
                .getSectionBriefList(examId, examPart.id)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<SectionBrief>>() {
                    @Override
                    public void onSuccess(List<SectionBrief> sectionBriefs) {
                        handleSections(sectionBriefs);
                    }

                    public void handleSections(List<SectionBrief> sectionBriefs) {
                        openExamPart(examPart, sectionBriefs);
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showErrorMessage(error.getMessage());
                        }
                    }
                });
    }

    /**
     * 打开题目
     *
     * @param examPart
     * @param sectionBriefs
     */
    private void openExamPart(ExamPart examPart, List<SectionBrief> sectionBriefs) {
        // Composition and translation share one metadata shape. It holds the part's time as
        // countdown, the first section's id, the exam name, the part's tip audio key and the book
        // id.
        WritingExamMetadata metadata = new WritingExamMetadata();
        metadata.countdown = examPart.time;
        // With no sections, sectionId stays unset and the entrance screen still opens.
        if (sectionBriefs != null && !sectionBriefs.isEmpty()) {
            metadata.sectionId = sectionBriefs.get(0).id;
        }
        metadata.title = examInfo.examName;
        metadata.tipAudioKey = examPart.tipAudioKey;
        metadata.bookId = bookId;

        // Only composition and translation parts reach here, through loadSections; any other type
        // starts nothing.
        if (examPart.isTypeComposition()) {
            startActivity(ExamCompositionEntranceActivity.createIntent(this, metadata));
        } else if (examPart.isTypeTranslation()) {
            startActivity(ExamTranslationEntranceActivity.createIntent(this, metadata));
        }
    }

    /**
     * show exam information from network
     *
     * @param examParts
     */
    private void showExamParts(List<ExamPart> examParts) {
        // Nothing is drawn until loadExam has built examInfo, and the part grid gets its data only
        // after that point.
        if (examInfo == null) {
            return;
        }

        setTitle(examInfo.examName);
        //训练区域
        if (examInfo.numNeedExercise > 0) {
            uncompletedTrainingNum.setText(String.format(Locale.US, "还有%d个任务未完成哦", examInfo.numNeedExercise));
            uncompletedTrainingView.setVisibility(View.VISIBLE);
            trainingIntroIcon.setVisibility(View.VISIBLE);
            noTrainingImage.setVisibility(View.GONE);
        } else {
            trainingIntroIcon.setVisibility(View.GONE);
            noTrainingImage.setVisibility(View.VISIBLE);
            uncompletedTrainingView.setVisibility(View.GONE);
            trainingIntroView.setText(examInfo.exerciseIntro);
        }

        examPartAdapter.setData(examParts);
        awardAdapter.setData(examInfo.awardList);
    }

    /**
     * 点击某个课程
     *
     * @param position
     */
    private void onExamPartClicked(int position) {
        ExamPart examPart = (ExamPart) examPartAdapter.getItem(position);
        if (examPart == null) {
            return;
        }
        // Listening and reading screens get the part, the exam, the user's exercise books and the
        // training page, all from the last successful loadExam.
        ExamMetadata metadata = new ExamMetadata.Builder()
                .setExamPart(examPart)
                .setExam(exam)
                .setUserExerciseBooks(examInfo.userExerciseBooks)
                .setTrainingBookPage(examInfo.trainingBookPage)
                .build();

        // A part with a mock opens its mock entrance unless the user's record has mockStatus 2.
        // For example, hasMock true with no userExampart opens the entrance screen, while
        // mockStatus 2 opens the exercise intro instead.
        boolean hasMock = examPart.hasMock && (examPart.userExampart == null || examPart.userExampart.mockStatus !=
                2);
        if (examPart.isTypeListening()) {
            startActivity(
                    hasMock ? ExamListeningEntranceActivity.createIntent(this, metadata)
                            : ExamListeningExerciseIntroActivity.createIntent(this, metadata));
        }
        if (examPart.isTypeReading()) {
            startActivity(
                    hasMock ? ExamReadingEntranceActivity.createIntent(this, metadata)
                            : ExamReadingExerciseIntroActivity.createIntent(this, metadata));
        }
        // Composition and translation need a section id first, so they go through loadSections
        // before openExamPart.
        if (examPart.isTypeComposition() || examPart.isTypeTranslation()) {
            loadSections(examPart);
        }
    }

    @Override
    public void onClick(View view) {
        // Both training buttons open the exercise book list for this book and exam; bookId stays
        // null until a load succeeds.
        if (view.getId() == ExamResources.Id.go_training
                || view.getId() == ExamResources.Id.go_training_intro) {
            //练习册
            startActivity(TrainingBookListActivity.newIntent(this, bookId, examId));
        } else if (view.getId() == ExamResources.Id.training_intro_icon) {
            // The web links come from examInfo, so these taps do nothing before the first
            // successful load.
            if (examInfo != null) {
                openWebPage(examInfo.exerciseUrl);
            }
        } else if (view.getId() == ExamResources.Id.award_intro) {
            if (examInfo != null) {
                openWebPage(examInfo.awardUrl);
            }
        }
    }

    private void openWebPage(String url) {
        // Opens the link in the in-app web page using the default web view handler.
        Intent intent = new WebPageIntentBuilder(this)
                .setUrl(url)
                .setHandler(DefaultWebViewListener.class)
                .build();
        startActivity(intent);
    }

    private void backToExamList(String bookId) {
        // ExamListActivity's intent carries CLEAR_TOP and SINGLE_TOP, so a list screen already in
        // the task is brought back. finish then closes this detail screen as well.
        startActivity(ExamListActivity.createIntent(this, bookId));
        finish();
    }

    /**
     * Any answer-sheet change reloads the exam so task counts and part states are refreshed.
     */
    public void onEventMainThread(AnswerSheetChangedEvent event) {
        loadExam(examId);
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
     * Writes the exam_id extra that onCreate reads.
     */
    public static Intent createIntent(Context context, String examId) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("exam_id", examId);
        return intent;
    }

}
