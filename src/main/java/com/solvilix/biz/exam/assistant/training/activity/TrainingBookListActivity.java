/*
 * Shows the exercise books attached to one book as a vertical list, loads each entry's details and
 * finish state, and routes taps by book type. loadBooks fetches the page of books and expands it
 * into one request chain per book. It merges the resulting TrainingBookInfo items into a single
 * list and hands it to the adapter on the main thread. Meanwhile the indicator wrapper switches
 * between loading, content and failure views. The initial load in onCreate and the failure view's
 * retry both use the bookId field read from the intent; read and listen entries open
 * TrainingDetailActivity, while sentence entries start a separate app.
 */
package com.solvilix.biz.exam.assistant.training.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBook;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBookPage;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExam;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingListenBookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingReadBookInfo;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingSentenceBookInfo;
import com.solvilix.biz.exam.assistant.training.adapter.TrainingBookAdapter;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class TrainingBookListActivity extends BizActivity {
    /**
     * Id of the book whose exercise list is shown; it is sent with the exercise-list and
     * section-article requests and forwarded to the detail screen.
     */
    private String bookId;
    /**
     * Not used for loading here; only forwarded to TrainingDetailActivity.
     */
    private String examId;
    private IndicatorWrapper indicatorWrapper;
    private TrainingBookAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.Layout2.biz_exam_activity_training_book_list);
        setTitle("针对训练");
        // Extras use the keys written by newIntent; a missing extra yields null.
        this.bookId = getIntent().getStringExtra("book_id");
        this.examId = getIntent().getStringExtra("exam_id");
        indicatorWrapper = (IndicatorWrapper) findViewById(ExamResources.Id.indicator);
        // Retrying from the failure view reruns the whole load with the same bookId.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadBooks(bookId);
            }
        });
        RecyclerView bookList = (RecyclerView) findViewById(ExamResources.Id.book_list);
        adapter = new TrainingBookAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookList.setLayoutManager(layoutManager);
        bookList.setAdapter(adapter);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TrainingBookInfo item = (TrainingBookInfo) adapter.getItem(position);
                if (item != null) {
                    // Sentence books are practised in a separate app launched by package name.
                    // Read and listen books open the detail screen with this list's bookId, the
                    // exercise book id, the item's part type and examId. Any other type does
                    // nothing on tap.
                    if (item.isSentenceBook()) {
                        launchApp("com.solvilix.sentence");
                    } else if (item.isReadBook() || item.isListenBook()) {
                        startActivity(
                                TrainingDetailActivity.newIntent(TrainingBookListActivity.this, bookId, item.bookId, item.getPartType(), examId));
                    }
                }
            }
        });
        loadBooks(bookId);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }

    /**
     * The parameter shadows the field of the same name, and both callers pass the field.
     */
    private void loadBooks(String bookId) {
        showLoadingIndicator();
        // Requests run on the io scheduler and results arrive on the main thread, and
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed. toList
        // emits only after every per-book chain completes, so one failing request fails the whole
        // load. An empty page yields an empty list, which still switches to the content view.
        ExamAssistantClient.getInstance(this).getExerciseBookList(bookId)
                .flatMap(new Func1<TrainingBookPage, Observable<TrainingBook>>() {
                    @Override
                    public Observable<TrainingBook> call(TrainingBookPage page) {
                        return Observable.from(page.objects);
                    }
                })
                .flatMap(new Func1<TrainingBook, Observable<TrainingBookInfo>>() {
                    @Override
                    public Observable<TrainingBookInfo> call(TrainingBook book) {
                        return createBookInfoObservable(book);
                    }
                })
                .toList()
                .compose(this.<List<TrainingBookInfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<List<TrainingBookInfo>>() {

                    @Override
                    public void onSuccess(List<TrainingBookInfo> data) {
                        showBooks(data);
                    }

                    private void showBooks(List<TrainingBookInfo> books) {
                        adapter.setData(books);
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showError();
                        // The toast appears only when the shared handler did not deal with the
                        // error itself.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Returns an empty observable when the book matches none of the listen, read or sentence types.
     */
    private Observable<TrainingBookInfo> createBookInfoObservable(TrainingBook book) {
        // Types are checked in listen, read, sentence order, so a book matching more than one type
        // takes the first match.
        Observable<TrainingBookInfo> observable = Observable.empty();
        if (book.isListenBook()) {
            observable = listenBookObservable(book.exerciseBook);
        } else if (book.isReadBook()) {
            observable = readBookObservable(book.exerciseBook);
        } else if (book.isSentenceBook()) {
            observable = sentenceBookObservable(book.exerciseBook);
        }
        return observable;
    }

    /**
     * Combines the listen book's details with two section-article queries for this list's bookId,
     * both with second argument 1. zip emits only once all three sources have emitted.
     */
    private Observable<TrainingBookInfo> listenBookObservable(final long exerciseBookId) {
        Observable<TrainingListenBookInfo> bookObservable = ExamAssistantClient.getInstance(this).getExerciseListenBookInfo(exerciseBookId);
        Observable<List<TrainingExam>> firstExamsObservable = ExamAssistantClient.getInstance(this).getUserSectionArticles(bookId, 1, 1);
        Observable<List<TrainingExam>> secondExamsObservable = ExamAssistantClient.getInstance(this).getUserSectionArticles(bookId, 1, 2);
        // zip passes results to call in source order, so the firstExams parameter receives the
        // (bookId, 1, 2) result and secondExams receives the (bookId, 1, 1) result. isAllFinished
        // treats these two lists differently.
        return Observable.zip(bookObservable, secondExamsObservable, firstExamsObservable, new Func3<TrainingListenBookInfo, List<TrainingExam>, List<TrainingExam>, TrainingBookInfo>() {
            @Override
            public TrainingBookInfo call(TrainingListenBookInfo listenBookInfo, List<TrainingExam> firstExams, List<TrainingExam> secondExams) {
                TrainingBookInfo info = new TrainingBookInfo();
                info.type = "listen";
                info.bookId = exerciseBookId;
                info.coverUrl = listenBookInfo.bigCoverUrl;
                info.description = listenBookInfo.introduction;
                info.title = listenBookInfo.title;
                info.isFinished = isAllFinished(firstExams, secondExams);
                return info;
            }
        });
    }

    /**
     * Same shape as listenBookObservable, but the section queries use second argument 2 and the
     * title and description come from the read book's Chinese fields.
     */
    private Observable<TrainingBookInfo> readBookObservable(final long exerciseBookId) {
        Observable<TrainingReadBookInfo> bookObservable = ExamAssistantClient.getInstance(this).getExerciseReadBookInfo(exerciseBookId);
        Observable<List<TrainingExam>> firstExamsObservable = ExamAssistantClient.getInstance(this).getUserSectionArticles(bookId, 2, 1);
        Observable<List<TrainingExam>> secondExamsObservable = ExamAssistantClient.getInstance(this).getUserSectionArticles(bookId, 2, 2);
        // Here too, firstExams receives the (bookId, 2, 2) result and secondExams receives the
        // (bookId, 2, 1) result.
        return Observable.zip(bookObservable, secondExamsObservable, firstExamsObservable, new Func3<TrainingReadBookInfo, List<TrainingExam>, List<TrainingExam>, TrainingBookInfo>() {
            @Override
            public TrainingBookInfo call(TrainingReadBookInfo readBookInfo, List<TrainingExam> firstExams, List<TrainingExam> secondExams) {
                TrainingBookInfo info = new TrainingBookInfo();
                info.type = "read";
                info.bookId = exerciseBookId;
                info.coverUrl = readBookInfo.coverUrl;
                info.description = readBookInfo.descriptionCn;
                info.title = readBookInfo.nameCn;
                info.isFinished = isAllFinished(firstExams, secondExams);
                return info;
            }
        });
    }

    /**
     * Sentence books need no section queries; their finished flag is taken directly from the
     * book's userInfo.
     */
    private Observable<TrainingBookInfo> sentenceBookObservable(final long exerciseBookId) {
        return ExamAssistantClient.getInstance(this).getExerciseSentenceBookInfo(exerciseBookId)
                .map(new Func1<TrainingSentenceBookInfo, TrainingBookInfo>() {
                    @Override
                    public TrainingBookInfo call(TrainingSentenceBookInfo sentenceBookInfo) {
                        TrainingBookInfo info = new TrainingBookInfo();
                        info.type = "sentence";
                        info.bookId = exerciseBookId;
                        info.coverUrl = sentenceBookInfo.bigCoverUrl;
                        info.description = sentenceBookInfo.description;
                        info.title = sentenceBookInfo.title;
                        info.isFinished = sentenceBookInfo.userInfo.isFinished;
                        return info;
                    }
                });
    }

    // Finished only when the first list is empty and every exam of the second list is finished
    private boolean isAllFinished(List<TrainingExam> firstExams, List<TrainingExam> secondExams) {
        // A null list counts as empty. For example, first [] with second [] gives true; first []
        // with second [finished, unfinished] returns false at the second exam; a first list with
        // any exam gives false without reading the second.
        if (firstExams == null || firstExams.isEmpty()) {
            if (secondExams == null || secondExams.isEmpty()) {
                return true;
            }
            for (TrainingExam exam : secondExams) {
                if (!exam.userSectionArticle.finished) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each indicator helper skips the call when the wrapper was not found in the layout.
     */
    private void showLoadingIndicator() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showLoading();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }
    }

    private void showError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    public void launchApp(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            try {
                String url = "market://details?id=" + packageName;
                Uri uri = Uri.parse(url);
                intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        } else {
            startActivity(intent);
        }
    }

    /**
     * Builds the intent whose book_id and exam_id extras onCreate reads.
     */
    public static Intent newIntent(Context context, String bookId, String examId) {
        Intent intent = new Intent(context, TrainingBookListActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("exam_id", examId);
        return intent;
    }

}
