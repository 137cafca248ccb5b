/*
 * Runs a sentence review session on Android. It loads the user's review records for today, feeds
 * their sentence ids through a ReviewQueue in batches of at most five, and builds each shown item
 * from cached sentence and example data. Each answer moves the record's status forward and saves
 * stats, the record list and a sync record. When sentence data is missing, the queue blocks while
 * a single-thread executor checks for the file, and CodeHolder events on the EventBus retry that
 * check and the preparation word-list task. Recording runs on the shared FrontEnd engine, and its
 * outcomes are posted as ScoreView events. setResultListener must run first, because it resets
 * state, loads the records and fills the first batch.
 */
package com.solvilix.sentence.review;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.sentence.AudioStorage;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.constant.ReviewResult;
import com.solvilix.sentence.constant.ReviewStepper;
import com.solvilix.sentence.dao.ExampleCache;
import com.solvilix.sentence.dao.SentenceCache;
import com.solvilix.sentence.dao.SyncCache;
import com.solvilix.sentence.dao.TodayReviewCache;
import com.solvilix.sentence.event.CodeHolder;
import com.solvilix.sentence.event.ProgressEvent;
import com.solvilix.sentence.event.ReviewListEvent;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.ReviewCounts;
import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.model.ReviewQueue;
import com.solvilix.sentence.model.ReviewRecord;
import com.solvilix.sentence.model.ReviewWord;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.model.SentenceInfo;
import com.solvilix.sentence.model.SpecialWord;
import com.solvilix.sentence.model.Stats;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.model.WordStat;
import com.solvilix.sentence.review.session.ReviewSession;
import com.solvilix.sentence.review.progress.ProgressValue;
import com.solvilix.sentence.review.explore.ScoreView;
import com.solvilix.sentence.util.ReviewModePrefs;
import com.solvilix.sentence.util.SentencePrefs;
import com.solvilix.sentence.util.SharedPrefsHelper;
import com.solvilix.yase.FileWriterListener;
import com.solvilix.yase.FrontEnd;
import com.solvilix.yase.HaltListener;
import com.solvilix.yase.HaltType;
import com.solvilix.yase.ScoreListener;
import com.solvilix.yase.ScoreModel;
import com.solvilix.yase.SilenceListener;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang.StringUtils;

public abstract class ReviewBaseActivity extends SentenceActivity implements ReviewSession {

    /**
     * Computed once when the class loads; FileWriterListener writes every recording to this single
     * WAV file, so each new recording replaces the last.
     */
    private static final String defaultAudioPath = AudioStorage.getAudioFile("yase_audio.wav").getAbsolutePath();

    /**
     * Set by the HaltListener only for COMMAND halts. onFinalScore compares haltData by identity
     * against the four stop tokens to choose the kind of ScoreResult.
     */
    private HaltType haltType;
    private Object haltData;

    /**
     * Set through setExampleListener. onActivityResult calls it without a null check, so it must
     * be set before an example screen returns result code 33 or 38.
     */
    private ReviewSession.ExampleListener exampleCallback = null;
    /**
     * A single thread, so DetectFileTask and BuildPreparationTask run one at a time in the order
     * they are submitted; onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Ids whose review status was 0 when loaded. hasNextItem gathers the queued ones for the
     * preparation task, and submitAnswer drops an id once it is answered.
     */
    private Set<Long> newSentenceIds = new HashSet<>();

    /**
     * currentAudioPath is never reassigned here, so playRecording plays the file FileWriterListener
     * writes to defaultAudioPath.
     */
    private String currentAudioPath = defaultAudioPath;

    /**
     * Read from the "review_type" intent extra, which defaults to 1. Only type 1 lets submitAnswer
     * change statuses and keeps unfinished ids cycling through the pending list.
     */
    private int reviewType = -1;
    /**
     * With mode 1 a success moves status 2 straight to 9; in any other mode it goes 2 to 3 to 9.
     */
    private int reviewMode = 1;
    private WordStat statsTracker = new WordStat();

    /**
     * The loaded record objects are changed in place by submitAnswer, and the whole list is saved
     * back after each answer.
     */
    private List<TodayReview> todayReviews = new ArrayList<>();
    /**
     * A LinkedList of ids waiting for a batch. showDisableDialog takes from the front, and
     * updatePendingList appends unfinished ids to the back.
     */
    private List<Long> pendingSentenceIds = new LinkedList<>();

    /**
     * getNextItem adds each built SentenceInfo here; when the next batch starts, showDisableDialog
     * moves them into readyDataList, which getItems returns.
     */
    private List<SentenceInfo> pendingDataList = new ArrayList<>();
    private List<SentenceInfo> readyDataList = new ArrayList<>();
    /**
     * Session memo of SentenceCache and ExampleCache loads, keyed by sentence id.
     * removeSentenceCache drops both maps' entries so the next build reloads them.
     */
    private Map<Long, Sentence> sentenceCache = new HashMap<>();
    private Map<Long, List<ExampleData>> exampleCache = new HashMap<>();

    /**
     * Replaced with a fresh batch by each showDisableDialog call.
     */
    private ReviewQueue reviewQueue = new ReviewQueue();
    /**
     * Cleared by getNextItem. submitAnswer refuses a result equal to the previous one, so a
     * repeated tap with the same result is ignored.
     */
    private ReviewResult lastResult = null;

    /**
     * The one sentence id DetectFileTask is waiting for, or -1 when nothing is blocked.
     */
    private long pendingSentenceId = -1L;
    private ReviewItem currentSentence = null;

    private String referenceText = "";

    /**
     * Set by hasNextItem and cleared only after a preparation list is posted. While it stays true,
     * each CodeHolder event resubmits the task.
     */
    private boolean buildingPreparationData = false;
    /**
     * The four stop tokens are plain objects passed to FrontEnd.stop and compared only by
     * identity. Correct, silence and command stops lead to a scored result (2), and a no-match
     * stop leads to result 3.
     */
    private Object correctStopToken = new Object();
    private Object silenceStopToken = new Object();
    private Object commandStopToken = new Object();
    private Object noMatchStopToken = new Object();

    /**
     * True from onDataBlock until DetectFileTask finds the sentence; while it is set, CodeHolder
     * events rerun the detection.
     */
    private boolean waitingForData = false;

    /**
     * Compared with dB in onSilence. recordAnswer recomputes it as duration * 2.4 / 1000; for
     * example, 2500 gives 6000, which gives 6.0.
     */
    private float silenceThreshold = 10.0f;

    /**
     * The duration last passed to recordAnswer, carried in every ScoreResult posted during that
     * recording.
     */
    private int recordLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for onEventMainThread(CodeHolder); onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on request 35 that returns a "sentence_example" JSON extra. Result 33 reports
        // the example shown and 38 reports it hidden, and any other code is ignored. Dropping the
        // sentence's caches makes the next build reload its examples.
        if (data != null && data.getStringExtra("sentence_example") != null && requestCode == 35) {
            Example e = Model.fromJson(data.getStringExtra("sentence_example"), Example.class);

            if (resultCode == 33) {
                exampleCallback.onExampleShown(e);
                removeSentenceCache(e.sentenceId);
            } else if (resultCode == 38) {
                exampleCallback.onExampleHidden(e);
                removeSentenceCache(e.sentenceId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (executor != null) {
            try {
                // shutdownNow interrupts a running detect or preparation task and discards queued
                // ones.
                executor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Releases the shared recording engine that setResultListener prepared.
        FrontEnd.sharedFrontEnd(this).release();

        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
    }

    @Override
    public void setResultListener(ReviewSession.ResultListener resultCallback) {
        // Clears every list, map and the stats tracker before loading, so a second call restarts
        // the session from the stored records rather than adding to them.
        reviewType = getIntent().getIntExtra("review_type", 1);
        reviewMode = ReviewModePrefs.getReviewMode(this);

        statsTracker.reset();
        todayReviews.clear();
        pendingSentenceIds.clear();
        pendingDataList.clear();
        readyDataList.clear();
        sentenceCache.clear();
        exampleCache.clear();

        loadTodayReviews(reviewType);

        // Must follow loadTodayReviews, which fills pendingSentenceIds; this call takes the first
        // batch of up to five, so the emptiness check below sees that batch.
        showDisableDialog();

        // The queue is empty when no records were loaded or, in type 1, when every record already
        // has status 9. The message tells the user that no local data is available to study.
        if (reviewQueue.isEmpty()) {
            if (resultCallback != null) {
                resultCallback.onResult(false, "初始化失败，本地没有可学习数据!");
            }
        } else {
            if (resultCallback != null) {
                resultCallback.onResult(true, null);
            }
        }

        //init recording engine
        FrontEnd.sharedFrontEnd(this).prepare();

        // Posted on every call, whether or not initialization succeeded.
        EventBusUtils.post(new ProgressValue(1));
    }

    @Override
    public boolean isFirstHint() {
        // These first-time flags default to true until cleared, so the hint or scratch guide shows
        // until the UI calls the clear method.
        return SharedPrefsHelper.getBoolean3(this, "interpret_first_hint", true);
    }

    @Override
    public void clearFirstHint() {
        SharedPrefsHelper.putBoolean(this, "interpret_first_hint", false);
    }

    @Override
    public boolean isFirstScratch() {
        return SharedPrefsHelper.getBoolean3(this, "interpret_first_scratch", true);
    }

    @Override
    public void clearFirstScratch() {
        SharedPrefsHelper.putBoolean(this, "interpret_first_scratch", false);
    }

    @Override
    public void openAppSettings() {
        //跳转到app设置权限界面
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this package's system details page, where the user can grant the permissions the
        // app needs.
        settings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(settings);
    }

    @Override
    public void setExampleListener(ExampleListener callback) {
        this.exampleCallback = callback;
    }

    @Override
    public boolean isChoiceMode() {
        return SharedPrefsHelper.getBoolean3(this, "interpret_in_choice_mode", false);
    }

    @Override
    public void setChoiceMode(boolean choiceMode) {
        SharedPrefsHelper.putBoolean(this, "interpret_in_choice_mode", choiceMode);
    }

    @Override
    public boolean isLoading() {
        // Always true, so recordAnswer proceeds whenever text is non-null.
        return true;
    }

    @Override
    public int getMode() {
        return reviewMode;
    }

    @Override
    public int getStage() {
        return reviewType;
    }

    @Override
    public ReviewItem getCurrentItem() {
        return currentSentence;
    }

    @Override
    public List<SentenceInfo> getItems() {
        // Returns the live list; the next showDisableDialog clears and refills it.
        return readyDataList;
    }

    @Override
    public ReviewItem getNextItem() {
        // Clearing lastResult lets the new item accept any result first.
        lastResult = null;
        ReviewItem s = new ReviewItem();

        int status = getCurrentStage();

        switch (status) {
            case 1: {
                s.setFlag(false);
                break;
            }
            case 2: {
                // next advances the queue; the missing-data branch below rewinds it so the same id
                // comes back.
                long sentenceId = reviewQueue.next();
                Sentence se = getSentence(sentenceId);

                // The sentence is in neither memory nor SentenceCache. The id is recorded as
                // blocked, detection starts, and a state 1 item is returned. When DetectFileTask
                // finds the file, unblockDataBlock calls getNextItem again on the main thread.
                if (se == null) {
                    onDataBlock(sentenceId);
                    reviewQueue.rewind();
                    s.setState(1).setFlag(true);
                } else {
                    TodayReview todayReview = findTodayReview(sentenceId);
                    // Without a matching record the item has flag false, and the queue has already
                    // moved past the id.
                    if (todayReview == null) {
                        s.setFlag(false);
                    } else {
                        SentenceInfo currentSentence = buildSentenceData(se);

                        ReviewCounts c = new ReviewCounts();
                        c.setRetention(todayReview.retention);
                        c.setMode(reviewMode);
                        c.setReviewStatus(todayReview.reviewStatus);
                        c.setLastReviewStatus(todayReview.lastReviewStatus);

                        s.setState(0);
                        s.setSentenceData(currentSentence);
                        s.setInfo(statsTracker).setCounter(c);
                        s.setFlag(true);

                        // Collected for readyDataList, which is filled when the next batch starts.
                        pendingDataList.add(s.getSentenceData());
                        logLifecycle("next sentence data: " + currentSentence.getText());

                        // In type 1 an unfinished sentence is appended to the pending list as soon
                        // as it is shown, so it returns in a later batch even if never answered.
                        // updatePendingList later removes every copy and re-adds one only if it is
                        // still unfinished.
                        if (reviewType == 1
                                && todayReview.reviewStatus != 9) {
                            pendingSentenceIds.add(sentenceId);
                        }
                    }
                }
                break;
            }
            case 3: {
                // The batch is used up. showDisableDialog builds the next batch from the pending
                // list and flushes sync records, and the following call sees that new queue.
                s.setState(2).setFlag(true);

                showDisableDialog();
                break;
            }
            case 4: {
                // An empty queue ends the session and produces a state 3 item.
                s.setState(3).setFlag(true);
                break;
            }
            default:
                break;
        }

        logLifecycle("next sentence status: " + s.getState());

        // Replaced even by items with flag false, so getCurrentItem always reflects the last call.
        currentSentence = s;
        return s;
    }

    @Override
    public boolean submitAnswer(long sentenceId, ReviewResult result, long importValue) {
        // lastResult is set before the record lookup, so a repeated result is refused even when
        // the previous call changed nothing.
        if (lastResult == result) {
            return false;
        }

        lastResult = result;

        TodayReview review = findTodayReview(sentenceId);
        // Only type 1 sessions with a matching record change anything; every other case returns
        // false.
        if (review != null && reviewType == 1) {
            logLifecycle("set review result :" + result + " review id: " + review.id);
            logLifecycle("ori review_status: " + review.reviewStatus + " last_review_status: " + review.lastReviewStatus);

            //change review status
            int ori = review.reviewStatus;

            if (ReviewResult.SUCCESS == result) {
                // Mode 1 success: 0 goes to 1, 1 to 2, and 2 or 3 to 9. A failed record (7)
                // resumes through ReviewStepper.nextStep from lastReviewStatus, and any other
                // status, such as 9, stays unchanged.
                if (reviewMode == 1) {
                    if (review.reviewStatus == 0) {
                        review.reviewStatus = 1;
                    } else if (review.reviewStatus == 1) {
                        review.reviewStatus = 2;
                    } else if (review.reviewStatus == 2 || review.reviewStatus == 3) {
                        review.reviewStatus = 9;
                    } else if (review.reviewStatus == 7) {
                        review.reviewStatus = ReviewStepper.nextStep(reviewMode, review.lastReviewStatus);
                    }

                    // lastReviewStatus follows only the steps 0 to 3, so a failure keeps the step
                    // to resume from. For example, last 2, then a failure (7), then a success
                    // gives nextStep(mode, 2).
                    if (review.reviewStatus <= 3) {
                        review.lastReviewStatus = review.reviewStatus;
                    }
                } else {
                    // Other modes add a step, so 2 goes to 3 before 3 goes to 9.
                    if (review.reviewStatus == 0) {
                        review.reviewStatus = 1;
                    } else if (review.reviewStatus == 1) {
                        review.reviewStatus = 2;
                    } else if (review.reviewStatus == 2) {
                        review.reviewStatus = 3;
                    } else if (review.reviewStatus == 3) {
                        review.reviewStatus = 9;
                    } else if (review.reviewStatus == 7) {
                        review.reviewStatus = ReviewStepper.nextStep(reviewMode, review.lastReviewStatus);
                    }

                    if (review.reviewStatus <= 3) {
                        review.lastReviewStatus = review.reviewStatus;
                    }
                }
            } else if (ReviewResult.FAILURE == result) {
                // A failure sets 7 and leaves lastReviewStatus alone for the later resume.
                if (review.reviewStatus != 7) {
                    review.reviewStatus = 7;
                }
            } else if (ReviewResult.PASS == result) {
                // PASS finishes the record at once, from any status.
                review.reviewStatus = 9;
            }

            //info tracker
            updateStats(ori, review.reviewStatus);

            //queue
            updatePendingList(review.sentenceId, review.reviewStatus);

            // Counts finished records across the whole day. For example, 12 records with 5 at
            // status 9 saves numToday 12 and numFinished 5.
            if (todayReviews != null) {
                int finishedCount = 0;
                for (TodayReview tpReview : todayReviews) {
                    if (tpReview.reviewStatus == 9) {
                        ++finishedCount;
                    }
                }

                Stats stats = new Stats();
                stats.numToday = todayReviews.size();
                stats.numFinished = finishedCount;
                SentencePrefs.saveStats(this, stats);
                long userId = UserStore.getUserId(this);
                // The sync record carries the new status, lastReviewStatus in the retention slot
                // and importValue as the due timestamp. It is merged into SyncCache, and the
                // record list is saved, so the answer persists before the next batch uploads it.
                ReviewRecord reviewRecord = new ReviewRecord();
                reviewRecord.setId(review.id);
                reviewRecord.setReviewStatus(review.reviewStatus);
                reviewRecord.setRetention(review.lastReviewStatus);
                reviewRecord.setDueTimestamp(importValue);
                final SyncCache syncCache = SyncCache.getInstance();
                syncCache.mergeSyncItem(userId, reviewRecord);
                TodayReviewCache.getInstance().saveTodayReviews(userId, todayReviews);
            }

            logLifecycle("cur review_status: " + review.reviewStatus + " last_review_status: " + review.lastReviewStatus + ", deltaSeconds: " + importValue);

            // The counter is rebuilt so the displayed item shows the new status, but only when the
            // answered sentence is the current item.
            ReviewCounts c = new ReviewCounts();
            c.setRetention(review.retention);
            c.setMode(reviewMode);
            c.setReviewStatus(review.reviewStatus);
            c.setLastReviewStatus(review.lastReviewStatus);

            if (currentSentence != null && currentSentence.getSentenceId() == review.sentenceId) {
                currentSentence.setCounter(c);
            }

            // Once answered, the sentence no longer triggers preparation in hasNextItem.
            newSentenceIds.remove(review.sentenceId);
            return true;
        }

        return false;
    }

    /**
     * Public so example changes can force a reload of both the sentence and its examples.
     */
    public void removeSentenceCache(long sentenceId) {
        logLifecycle("remove cache, sentence id: " + sentenceId);

        sentenceCache.remove(sentenceId);
        exampleCache.remove(sentenceId);
    }

    /**
     * A null result from TodayReviewCache leaves the lists empty, so getCurrentStage returns 1.
     */
    private void loadTodayReviews(int type) {
        long userId = UserStore.getUserId(this);
        List<TodayReview> reviews = TodayReviewCache.getInstance().loadTodayReviews(userId);

        if (reviews != null) {
            todayReviews.addAll(reviews);
            newSentenceIds.clear();
            for (TodayReview tpReview : todayReviews) {
                if (tpReview.reviewStatus == 0) {
                    newSentenceIds.add(tpReview.sentenceId);
                }
            }

            if (type == 1) {
                hideFeedbackTip();
            } else {
                showFeedbackPopup();
            }
        }
    }

    /**
     * Type 1 queues only unfinished records and counts each by status. For example, 10 records
     * with 3 at status 9 queue 7 ids and set the total to 10.
     */
    private void hideFeedbackTip() {
        for (TodayReview review : todayReviews) {
            if (review.reviewStatus != 9) {
                pendingSentenceIds.add(review.sentenceId);
            }
            statsTracker.increaseStatus(review.reviewStatus);
        }

        statsTracker.setTotal(todayReviews.size());

    }

    /**
     * Other types queue every record and count each one as finished; since submitAnswer changes
     * nothing outside type 1, these counts stay fixed.
     */
    private void showFeedbackPopup() {
        for (TodayReview review : todayReviews) {
            pendingSentenceIds.add(review.sentenceId);
            statsTracker.increaseStatus(9);
        }

        statsTracker.setTotal(todayReviews.size());
    }

    /**
     * Builds the next batch and uploads pending sync records. The batch takes up to five ids off
     * the front of the pending list; for example, 12 pending ids give a batch of 5 and leave 7.
     * With no pending ids the new queue is empty, so getCurrentStage returns 4.
     */
    private void showDisableDialog() {
        ReviewQueue rq = new ReviewQueue();

        if (pendingSentenceIds != null) {
            int count = Math.min(5, pendingSentenceIds.size());
            Iterator<Long> iterator = pendingSentenceIds.iterator();

            for (int i = 0; i < count; ++i) {
                rq.addId(iterator.next());
                iterator.remove();
            }

            reviewQueue = rq;
        }

        final SyncCache syncCache = SyncCache.getInstance();
        final long userId = UserStore.getUserId(this);
        final List<ReviewRecord> syncItems = syncCache.loadSyncItems(userId);

        // The upload is bound to activity destruction. On success only the uploaded records are
        // removed, so records merged while it was in flight stay for the next sync.
        if (!syncItems.isEmpty()) {
            SentenceApiClient.getInstance(this).syncData(syncItems)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler() {
                        @Override
                        public void onSuccess(Object result) {
                            handleResult((JsonElement) result);
                        }

                        public void handleResult(JsonElement result) {
                            syncCache.removeSyncItems(userId, syncItems);
                        }
                    });
        }

        // Items built during the finished batch become readyDataList, and the collection restarts
        // empty.
        readyDataList.clear();
        readyDataList.addAll(pendingDataList);
        pendingDataList.clear();
    }

    // 1: no reviews today, 2: next sentence available, 3: batch used up, 4: queue empty
    private int getCurrentStage() {
        // An empty queue is checked before hasNext, so an exhausted batch gives 3 only while the
        // queue still holds ids.
        if (todayReviews != null && todayReviews.size() > 0) {
            if (reviewQueue == null || reviewQueue.isEmpty()) {
                return 4;
            } else if (!reviewQueue.hasNext()) {
                return 3;
            }

            return 2;
        }

        return 1;
    }

    private void updateStats(int ori, int cur) {
        statsTracker.decreaseStatus(ori);
        statsTracker.increaseStatus(cur);
    }

    /**
     * Removes every copy of the id, then appends one copy if the status is not 9, so an unfinished
     * answered sentence moves to the back.
     */
    private void updatePendingList(long sentenceId, int status) {
        Iterator<Long> iterator = pendingSentenceIds.iterator();

        while (iterator.hasNext()) {
            if (iterator.next() == sentenceId) {
                iterator.remove();
            }
        }

        if (status != 9) {
            pendingSentenceIds.add(sentenceId);
        }
    }

    @Override
    public boolean hasNextItem() {
        // Starts the preparation task for the current batch's new sentences and returns whether it
        // was submitted. The word list arrives later as a ReviewListEvent.
        List<Long> shouldLoadIds = new ArrayList<>();

        for (long id : reviewQueue.getIds()) {
            if (newSentenceIds.contains(id)) {
                shouldLoadIds.add(id);
            }
        }

        if (shouldLoadIds.isEmpty()) {
            return false;
        } else {
            buildingPreparationData = true;

            submitPreparationTask(shouldLoadIds);
            return true;
        }
    }

    private void submitPreparationTask(List<Long> shouldLoadIds) {
        BuildPreparationTask task = new BuildPreparationTask(shouldLoadIds);
        // Submission is skipped once the executor has terminated.
        if (executor != null && !executor.isTerminated()) {
            executor.execute(task);
        }
    }

    @Override
    public boolean isFinished() {
        return reviewQueue == null || reviewQueue.isEmpty();
    }

    @Override
    public abstract boolean isLastItem();

    /**
     * Checks memory first, then SentenceCache. A null load is not stored, so later calls try
     * again. This method runs on both the main thread and the executor thread.
     */
    private Sentence getSentence(long sentenceId) {
        Sentence sentence = sentenceCache.get(sentenceId);

        if (sentence != null) {
            logLifecycle("get sentence data from cache!");
        } else {
            SentenceCache dataManager = SentenceCache.getInstance();
            sentence = dataManager.loadSentence(sentenceId);
            if (sentence != null) {
                sentenceCache.put(sentenceId, sentence);
            }
        }

        return sentence;
    }

    /**
     * A linear scan that returns the first record with the id, or null.
     */
    private TodayReview findTodayReview(long sentenceId) {
        Iterator<TodayReview> iterator = todayReviews.iterator();
        TodayReview review;

        while (iterator.hasNext()) {
            review = iterator.next();
            if (review.sentenceId == sentenceId) {
                return review;
            }
        }

        return null;
    }

    /**
     * Splits the examples by isSys: non-system ones become the cards and system ones the extra
     * cards, each keeping its load order.
     */
    private SentenceInfo buildSentenceData(Sentence sentence) {
        SentenceInfo sentenceData = sentence.toSentenceData();

        List<ExampleData> exampleDataList = getExamples(sentence.id);

        List<ExampleData> normalList = new ArrayList<>();
        List<ExampleData> sysList = new ArrayList<>();

        for (ExampleData dl : exampleDataList) {
            if (dl.isSys()) {
                sysList.add(dl);
            } else {
                normalList.add(dl);
            }
        }

        sentenceData.setCards(normalList);
        sentenceData.setExtraCards(sysList);

        return sentenceData;
    }

    private List<ExampleData> getExamples(long sentenceId) {
        List<ExampleData> results = exampleCache.get(sentenceId);

        // When hasExamples is false, or the load returns null, the empty result is not cached, so
        // the next call checks storage again. An empty non-null load is cached.
        if (results != null) {
            logLifecycle("get example data from cache!");
        } else {
            results = new ArrayList<>();
            ExampleCache dataManager = ExampleCache.getInstance();
            long userId = UserStore.getUserId(this);
            if (!dataManager.hasExamples(userId, sentenceId)) {
                return results;
            }

            List<Example> exampleList = dataManager.loadExamples(userId, sentenceId);

            if (exampleList != null) {
                if (!exampleList.isEmpty()) {
                    for (Example e : exampleList) {
                        ExampleData exampleData = new ExampleData(e);
                        results.add(exampleData);
                    }
                }

                exampleCache.put(sentenceId, results);
            }
        }

        return results;
    }


    /**
     * Only one blocked id is tracked; a new block replaces the previous one.
     */
    private void onDataBlock(long sentenceId) {
        logLifecycle("current onDataBlock sentence id: " + sentenceId);
        pendingSentenceId = sentenceId;
        waitingForData = true;
        submitDetectFileTask();
    }

    private void submitDetectFileTask() {
        DetectFileTask task = new DetectFileTask(pendingSentenceId);
        executor.execute(task);
    }

    /**
     * This runs on the executor thread. Ids other than the one currently blocked are ignored.
     * getNextItem is handed to the main thread, where the rest of the session runs, and there picks
     * up the rewound id before listeners hear the sentence is ready.
     */
    private void unblockDataBlock(final long sentenceId, final boolean success, final String msg) {
        if (sentenceId == pendingSentenceId) {
            logLifecycle("unblock onDataBlock sentence id: " + sentenceId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getNextItem();

                    EventBusUtils.post(new ProgressEvent(sentenceId, success, msg));
                }
            });
            // Cleared right after the runnable is posted, so later CodeHolder events stop
            // resubmitting detection.
            pendingSentenceId = -1;
            waitingForData = false;
        }
    }

    private class DetectFileTask implements Runnable {
        private SentenceCache dataManager;
        private long sentenceId;

        public DetectFileTask(long sentenceId) {
            this.dataManager = SentenceCache.getInstance();
            this.sentenceId = sentenceId;
        }

        @Override
        public void run() {
            // Checks once; on failure nothing is retried until a CodeHolder event resubmits while
            // waitingForData is set.
            boolean success = dataManager.hasSentence(sentenceId);

            if (success) {
                unblockDataBlock(sentenceId, true, "");
                logLifecycle("detect file success: " + sentenceId);
            } else {
                logLifecycle("detect file failure: " + sentenceId);
            }
        }
    }

    private class BuildPreparationTask implements Runnable {
        private List<Long> sentenceIds;

        public BuildPreparationTask(List<Long> sentenceIds) {
            this.sentenceIds = sentenceIds;
        }

        @Override
        public void run() {
            logLifecycle("BuildPreparationData task start");

            // The flag is read when the task runs, so a task queued after another has already
            // posted the list does nothing.
            if (buildingPreparationData) {
                List<ReviewWord> preparationList = new ArrayList<>();

                for (long id : sentenceIds) {
                    Sentence sentence = getSentence(id);
                    // The first missing sentence posts ReviewListEvent 1 and stops with the flag
                    // still set, so the next CodeHolder event retries the whole list.
                    if (sentence == null) {
                        logLifecycle("call block callback");
                        EventBusUtils.post(new ReviewListEvent(1, null));

                        logLifecycle("sentence " + id + " not ready return");
                        return;
                    } else {
                        for (Map.Entry<String, SpecialWord> entry : sentence.featurewords.entrySet()) {
                            ReviewWord word = new ReviewWord();
                            // trimToEmpty turns null into "" and strips surrounding whitespace.
                            word.definition = StringUtils.trimToEmpty(entry.getValue().def);
                            word.word = StringUtils.trimToEmpty(entry.getKey());

                            preparationList.add(word);
                        }
                    }
                }

                List<ReviewWord> finalList = new ArrayList<>();
                // Drops repeats, as judged by ReviewWord.equals, and keeps the order in which
                // words were first seen.
                for (int i = 0; i < preparationList.size(); ++i) {
                    if (!finalList.contains(preparationList.get(i))) {
                        finalList.add(preparationList.get(i));
                    }
                }

                buildingPreparationData = false;

                logLifecycle("call request finish callback. final list size = " + finalList.size());
                EventBusUtils.post(new ReviewListEvent(2, finalList));
                logLifecycle("BuildPreparationData task stop");
            } else {
                logLifecycle("not building, return");
            }
        }
    }

    /**
     * Each CodeHolder event retries any unfinished preparation, recomputed from the current batch,
     * and any blocked data detection.
     */
    public void onEventMainThread(CodeHolder result) {
        if (buildingPreparationData) {
            List<Long> shouldLoadIds = new ArrayList<>();
            for (long id : reviewQueue.getIds()) {
                if (newSentenceIds.contains(id)) {
                    shouldLoadIds.add(id);
                }
            }

            submitPreparationTask(shouldLoadIds);
        }

        if (waitingForData) {
            submitDetectFileTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Code 101 matches the request in recordAnswer. When granted, recording starts
                // with the values recordAnswer already stored; when denied, ProgressValue 3 is
                // posted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    EventBusUtils.post(new ProgressValue(3));
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void recordAnswer(String text, int duration) {
        if (text != null && isLoading()) {
            recordLength = duration;
            // Converts duration to a threshold; for example, 1000 gives 2400, so the threshold is
            // 2.4.
            int delay = (int) (duration * 2.4f);
            silenceThreshold = delay / 1000.0f;
            // Stored before startRecording because the ScoreListener takes the reference text when
            // it is created.
            referenceText = text;

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        101);
            } else {
                startRecording();
            }
        }

    }

    @Override
    public void stopRecording() {
        // The command token makes a finished score post ScoreResult 2.
        FrontEnd.sharedFrontEnd(this).stop(commandStopToken);
    }

    @Override
    public void cancelRecording() {
        // The no-match token makes onFinalScore post ScoreResult 3 instead of a score.
        FrontEnd.sharedFrontEnd(this).stop(noMatchStopToken);
    }

    @Override
    public boolean isRecording() {
        return FrontEnd.sharedFrontEnd(this).isRunning();
    }

    private void startRecording() {
        // A COMMAND halt only stores its token for onFinalScore. Any other halt clears the stored
        // halt and posts ScoreResult 3 at once.
        FrontEnd.sharedFrontEnd(this).start(new HaltListener() {
            @Override
            public void onHalt(HaltType type, Object data) {
                if (type == HaltType.COMMAND) {
                    haltType = type;
                    haltData = data;
                } else {
                    haltType = null;
                    haltData = null;

                    EventBusUtils.post(new ScoreView.ScoreResult(3, recordLength));
                }
            }
        }, new SilenceListener() {
            @Override
            public void onSilence(double dB, double duration) {
                // A level above the threshold stops with the correct token; otherwise, silence
                // longer than 2.0 stops with the silence token.
                if (dB > silenceThreshold) {
                    FrontEnd.sharedFrontEnd(ReviewBaseActivity.this).stop(correctStopToken);
                } else if (duration > 2.0) {
                    FrontEnd.sharedFrontEnd(ReviewBaseActivity.this).stop(silenceStopToken);
                }
            }
        }, new ScoreListener(referenceText) {
            @Override
            protected void onProgressiveScore(ScoreModel scoreModel) {
            }

            @Override
            protected void onFinalScore(ScoreModel score) {
                // Scores are posted only after a COMMAND halt and only when the score is non-null.
                if (score != null && haltType == HaltType.COMMAND) {
                    if (haltData == correctStopToken || haltData == silenceStopToken || haltData == commandStopToken) {
                        EventBusUtils.post(new ScoreView.ScoreResult(2, recordLength, score));
                    } else if (haltData == noMatchStopToken) {
                        EventBusUtils.post(new ScoreView.ScoreResult(3, recordLength));
                    }
                }
            }

            @Override
            protected void onInterruption() {
                // An interruption posts ScoreResult 5.
                EventBusUtils.post(new ScoreView.ScoreResult(5, recordLength));
            }

        }, new FileWriterListener(defaultAudioPath) {
            @Override
            protected void onSuccess() {
            }

            @Override
            protected void onError() {
                // A failure to write the audio file posts ScoreResult 4.
                EventBusUtils.post(new ScoreView.ScoreResult(4, recordLength));
            }
        });

        // For the last item, submitResult runs right after recording starts, not after it is
        // scored.
        if (isLastItem()) {
            submitResult();
        }

        // ScoreResult 1 is posted after start returns.
        EventBusUtils.post(new ScoreView.ScoreResult(1, recordLength));
    }

    protected abstract void playFile(String audioPath);

    protected abstract int getAudioDuration();

    @Override
    public void playRecording() {
        // Plays the file at defaultAudioPath, then posts the duration the subclass reports.
        playFile(currentAudioPath);
        EventBusUtils.post(new ScoreView.ReviewProgress(1, getAudioDuration()));
    }

    @Override
    public void submitResult() {
        // Runs the subclass check-in hook before posting ReviewProgress 2.
        onCheckinSuccess();
        EventBusUtils.post(new ScoreView.ReviewProgress(2));
    }

    protected abstract void onCheckinSuccess();

    /**
     * Released and set to null in onDestroy when non-null.
     */
    private LoudnessEnhancer loudnessEnhancer = null;
}
