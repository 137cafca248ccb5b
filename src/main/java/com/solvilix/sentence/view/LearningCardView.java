/*
 * Drives the home screen's daily learning card. It shows today's count, the finished count and a
 * stored quote, and it picks which action buttons are visible from the stored stats, the
 * today-review cache and the check-in flag. Button taps open the learning, review, all-books,
 * extra-lesson or check-in screens. The extra-lesson and check-in paths first upload any pending
 * sync items for the current user, and they continue only when that upload succeeds or there is
 * nothing to send. The refresh and action methods check that the owning HomeActivity is present
 * and not finishing before they touch the UI, because network callbacks can arrive after the user
 * has left.
 */
package com.solvilix.sentence.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.model.User;
import com.solvilix.sentence.R;
import com.solvilix.sentence.activity.AllBookActivity;
import com.solvilix.sentence.activity.BookDetailActivity;
import com.solvilix.sentence.activity.HomeActivity;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.dao.SyncCache;
import com.solvilix.sentence.dao.TodayReviewCache;
import com.solvilix.sentence.model.AnotherCourcesResult;
import com.solvilix.sentence.model.Quote;
import com.solvilix.sentence.model.Stats;
import com.solvilix.sentence.review.ReviewActivity;
import com.solvilix.sentence.service.SyncService;
import com.solvilix.sentence.util.SentencePrefs;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for the card's buttons itself, and needs the inflated card layout at construction
 * so that bindViews can resolve every view.
 */
public class LearningCardView implements View.OnClickListener {

    /**
     * Owning screen; it provides the loading indicator, toasts, error handling and lifecycle
     * binding, and is the context for every launched Intent.
     */
    private HomeActivity activity;

    private Button startButton;
    private Button reviewButton;
    private Button checkinButton;
    private Button finishButton;
    private Button preparationButton;
    private Button oneMoreLessonButton;
    private TextView todayNumberView;
    private TextView finishedNumberView;
    private TextView quoteEnView;
    private TextView quoteCnView;
    private TextView quoteAuthorView;

    /**
     * Captured once at construction; updateButtonState uses its userId for the review cache, while
     * syncThenProceed rereads the id from UserStore on each tap.
     */
    private User user;

    public LearningCardView(HomeActivity activity, View rootView) {
        this.activity = activity;
        this.user = UserStore.getUser(activity);

        // Views are looked up only once, and later methods use these fields without null checks,
        // so rootView must contain each learning_* id.
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        quoteEnView = (TextView) rootView.findViewById(R.id.learning_quote_en);
        quoteCnView = (TextView) rootView.findViewById(R.id.learning_quote_cn);
        quoteAuthorView = (TextView) rootView.findViewById(R.id.learning_quote_author);

        todayNumberView = (TextView) rootView.findViewById(R.id.learning_today_number);
        finishedNumberView = (TextView) rootView.findViewById(R.id.learning_finish_number);

        startButton = (Button) rootView.findViewById(R.id.learning_start);
        reviewButton = (Button) rootView.findViewById(R.id.learning_review);
        finishButton = (Button) rootView.findViewById(R.id.learning_finish);
        checkinButton = (Button) rootView.findViewById(R.id.learning_go_checkin);
        preparationButton = (Button) rootView.findViewById(R.id.learning_preparation);
        oneMoreLessonButton = (Button) rootView.findViewById(R.id.learning_one_more_lesson);

        // These registrations are what route taps to onClick; a new card button needs both a line
        // here and a branch in onClick.
        startButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        checkinButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        oneMoreLessonButton.setOnClickListener(this);

        // Only the English quote line gets the italic font, loaded through TypefaceCache by asset
        // name.
        quoteEnView.setTypeface(TypefaceCache.getTypeface(activity, "NotoSans-Italic.otf"));
    }

    /**
     * Rereads stats and quote from preferences on every call, so the card shows whatever was last
     * saved, then recomputes the buttons.
     */
    public void refresh() {
        if (!isActivityAlive()) {
            return;
        }
        Stats learning = SentencePrefs.getStats(getActivity());
        Quote quote = SentencePrefs.getQuote(getActivity());
        // Concatenating with an empty string turns the counts into text; passing a bare int to
        // setText would be read as a string resource id.
        todayNumberView.setText("" + learning.numToday);
        finishedNumberView.setText("" + learning.numFinished);
        quoteCnView.setText(quote.translation);
        quoteEnView.setText(quote.original);
        quoteAuthorView.setText("— " + quote.author);

        updateButtonState();
    }

    /**
     * Maps three inputs to one applyButtonState code: whether anything is scheduled today, whether
     * it is all finished, and either the review cache or the check-in flag. Example: numToday 10,
     * numFinished 10, not checked in leads to code 50, which shows the check-in button together
     * with the review and extra-lesson buttons.
     */
    public void updateButtonState() {
        if (!isActivityAlive()) {
            return;
        }

        Stats learning = SentencePrefs.getStats(getActivity());
        TodayReviewCache todayReviewCache = TodayReviewCache.getInstance();

        // With nothing scheduled today, this branch leaves the review and extra-lesson buttons at
        // whatever visibility an earlier call gave them.
        if (learning.numToday == 0) {
            // 今日没有单元
            if (!todayReviewCache.hasTodayReviews(user.userId)) {
                // 没有复习句子
                applyButtonState(51);
            } else {
                // 有复习句子
                applyButtonState(52);
            }
        } else {
            // Unfinished day: review and extra-lesson stay hidden, and the start button appears
            // only when reviews exist (code 49); otherwise the preparation button shows (code 51).
            if (learning.numFinished != learning.numToday) {
                // 今日有新学句子，并且没学完
                reviewButton.setVisibility(View.GONE);
                oneMoreLessonButton.setVisibility(View.GONE);

                if (!todayReviewCache.hasTodayReviews(user.userId)) {
                    // 今日无复习
                    applyButtonState(51);
                } else {
                    // 今日有复习
                    applyButtonState(49);
                }
            } else {
                // Finished day: review and extra-lesson are offered, and the check-in flag chooses
                // between the check-in button (50) and no primary button at all (53).
                reviewButton.setVisibility(View.VISIBLE);
                oneMoreLessonButton.setVisibility(View.VISIBLE);
                if (SentencePrefs.isChecked(getActivity())) {
                    applyButtonState(53);
                } else {
                    applyButtonState(50);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and ids without a branch are ignored; extra lesson and check-in
        // pass actions 1 and 2 to syncThenProceed, and handleFollowUp maps those numbers back.
        int id = v.getId();
        if (id == R.id.learning_start) {
            startLearning();
        } else if (id == R.id.learning_review) {
            startReview();
        } else if (id == R.id.learning_one_more_lesson) {
            syncThenProceed(1);
        } else if (id == R.id.learning_go_checkin) {
            syncThenProceed(2);
        } else if (id == R.id.learning_finish) {
            openAllBooks();
        }
    }

    private void startLearning() {
        if (!isActivityAlive()) {
            return;
        }
        // Opens ReviewActivity in mode 1; startReview opens the same screen in mode 2.
        Intent intent = ReviewActivity.getReviewIntent(getActivity(), 1);
        getActivity().startActivity(intent);
    }

    /**
     * Reached from the finish button, which only state 52 makes visible.
     */
    private void openAllBooks() {
        if (!isActivityAlive()) {
            return;
        }
        Intent intent = AllBookActivity.newIntent(getActivity());
        getActivity().startActivity(intent);
    }

    private void startReview() {
        if (!isActivityAlive()) {
            return;
        }

        Intent intent = ReviewActivity.getReviewIntent(getActivity(), 2);
        getActivity().startActivity(intent);
    }

    // action 1: one more lesson, action 2: check in
    private void syncThenProceed(final int action) {
        if (!isActivityAlive()) {
            return;
        }

        final SyncCache syncCache = SyncCache.getInstance();
        final long userId = UserStore.getUserId(getActivity());

        // A null or empty pending list skips the network and runs the follow-up at once; otherwise
        // the follow-up waits for a successful upload.
        final List items = syncCache.loadSyncItems(userId);
        if (items == null || items.isEmpty()) {
            handleFollowUp(action);
        } else {
            getActivity().showLoading();
            // Runs on the io scheduler, delivers on the main thread and unsubscribes at DESTROY,
            // so no callback runs after the activity is destroyed.
            SentenceApiClient.getInstance(getActivity()).syncData(items)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            JsonElement json = (JsonElement) data;
                            handleSyncResult(json);
                        }

                        public void handleSyncResult(JsonElement data) {
                            // Removes exactly the uploaded list, and does so before the liveness
                            // check, so the cache is updated even if the user has already left.
                            syncCache.removeSyncItems(userId, items);
                            if (!isActivityAlive()) {
                                return;
                            }
                            getActivity().dismissLoading();
                            handleFollowUp(action);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // Errors the activity does not handle itself become a toast; the items
                            // stay cached because removal happens only on success, so the next tap
                            // uploads them again.
                            if (isActivityAlive() && !getActivity().handleRespException(error)) {
                                getActivity().showToast(error.getMessage());
                            }
                        }

                        @Override
                        public void onAuthenticationFailure() {
                            if (!isActivityAlive()) {
                                return;
                            }
                            // Handle authentication failure, need login
                            getActivity().finish();
                            // login runs after finish() and still uses the activity as its
                            // context; its flags start the account screen in a fresh, cleared
                            // task.
                            login();
                        }
                    });
        }
    }

    /**
     * Action 1 requests an extra course and 2 opens check-in; any other value does nothing.
     */
    private void handleFollowUp(int action) {
        if (action == 1) {
            syncSelectedCourse();
        } else if (action == 2) {
            openCheckin();
        }
    }

    /**
     * Asks the server to add an article for the user; on success it starts the background
     * SyncService and clears the loading indicator.
     */
    private void syncSelectedCourse() {
        if (!isActivityAlive()) {
            return;
        }

        getActivity().showLoading();
        BookApiClient.getInstance(getActivity()).addUserArticle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        JsonElement json = (JsonElement) data;
                        handleSyncCourseResult(json);
                    }

                    public void handleSyncCourseResult(JsonElement json) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        SyncService.startSync(getActivity());
                        getActivity().dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (isActivityAlive() && !getActivity().handleRespException(error)) {
                            // Only data errors are examined further; any other failure that the
                            // activity does not handle returns without a message.
                            if (!isDataError(error)) {
                                return;
                            }

                            // The cast depends on data errors being SBRespException instances that
                            // carry the server's error body.
                            SBRespException exp = (SBRespException) error;
                            // A null or JSON-null error body ends here without any message.
                            if (exp.getErrorData() != null && !exp.getErrorData().isJsonNull()) {
                                AnotherCourcesResult result =
                                        AnotherCourcesResult.create(exp.getErrorData(), AnotherCourcesResult.class);
                                // Status 1 or 2 opens the course dialog only when bookId is
                                // non-zero, and any other status shows the server message.
                                // Example: status 2 with bookId 0 shows nothing.
                                if (result.status == 1 || result.status == 2) {
                                    if (result.bookId != 0) {
                                        showChooseCourseDialog(result.bookId);
                                    }
                                } else {
                                    getActivity().showToast(error.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Handle authentication failure, need login
                        getActivity().finish();
                        login();
                    }
                });
    }

    /**
     * The positive button opens BookDetailActivity for this book with the flag set to true; the
     * negative button has no listener, so it only closes the dialog.
     */
    private void showChooseCourseDialog(final long bookId) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.text_msg_choose_course)
                .setPositiveButton("去选课程", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = BookDetailActivity.createIntent(getActivity(), bookId, true);
                        getActivity().startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void openCheckin() {
        if (!isActivityAlive()) {
            return;
        }
        // The check-in screen comes from the CheckinSdk in ServiceRegistry, so that service must
        // be registered before this runs.
        Intent checkinIntent =
                ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinIntent(getActivity());
        getActivity().startActivity(checkinIntent);
    }

    private void login() {
        Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(getActivity());
        // NEW_TASK with CLEAR_TASK starts the account screen in a new task and drops the
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * Sets the visibility of the four primary buttons so that at most one shows: 51 preparation,
     * 52 finish, 49 start, 50 check-in, 53 none. Review and extra-lesson are not touched here, and
     * an unknown code changes nothing.
     */
    public void applyButtonState(int status) {
        switch (status) {
            case 51:
                finishButton.setVisibility(View.GONE);
                checkinButton.setVisibility(View.GONE);
                preparationButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                break;
            case 52:
                finishButton.setVisibility(View.VISIBLE);
                checkinButton.setVisibility(View.GONE);
                preparationButton.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                break;
            case 49:
                // 今日没学完
                finishButton.setVisibility(View.GONE);
                checkinButton.setVisibility(View.GONE);
                preparationButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                break;
            case 50:
                // 今日学习完成
                finishButton.setVisibility(View.GONE);
                checkinButton.setVisibility(View.VISIBLE);
                preparationButton.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                break;
            case 53:
                // 今日学习完成已打卡
                finishButton.setVisibility(View.GONE);
                checkinButton.setVisibility(View.GONE);
                preparationButton.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A finishing activity counts as dead, so callbacks that arrive after finish() do no UI work.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    private HomeActivity getActivity() {
        return activity;
    }
}
