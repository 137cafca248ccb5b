/*
 * Runs a review or test session as a bound Android service: startSession reads today's entries
 * from a store, fills the counters and a list of pending review ids, and cuts the first group of
 * up to seven ids into a queue. Each nextWord call advances that queue and loads the review with
 * its vocabulary, examples, notes, roots and affixes, using in-memory maps that a single prefetch
 * thread also fills. It returns a wrapper whose status tells the caller to show a word, end a
 * group, finish, or wait. When a review is not yet in the store, a repeating timer polls for it
 * and sends a local unblock broadcast. submitResult updates status, retention and counters on the
 * calling thread and passes persistence to one background thread, behind which finishSession
 * queues the save-over broadcast.
 */
package com.solvilix.words.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.solvilix.analytics.EventTracker;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.android.BaseService;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.common.model.TodayTest;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.storage.AudioFileNames;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.ExampleCache;
import com.solvilix.words.learning.cache.LearnedWordsCache;
import com.solvilix.words.learning.cache.NoteCache;
import com.solvilix.words.learning.cache.PassCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.ReviewSyncFlagCache;
import com.solvilix.words.learning.cache.RootsCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.cache.VocabularyRepo;
import com.solvilix.words.learning.constant.Result;
import com.solvilix.words.learning.constant.ReviewStatusResolver;
import com.solvilix.words.learning.constant.ReviewType;
import com.solvilix.words.model.ChoiceData;
import com.solvilix.words.model.ExampleContent;
import com.solvilix.words.model.ExampleData;
import com.solvilix.words.model.NoteContent;
import com.solvilix.words.model.NoteData;
import com.solvilix.words.model.ReviewAttribute;
import com.solvilix.words.model.ReviewData;
import com.solvilix.words.model.ReviewGroupQueue;
import com.solvilix.words.model.ReviewStat;
import com.solvilix.words.model.ReviewWrapper;
import com.solvilix.words.model.RootsContent;
import com.solvilix.words.model.RootsData;
import com.solvilix.words.model.TestReviewWrapper;
import com.solvilix.words.model.VocabularyData;
import com.solvilix.words.stats.StatsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * <p>
 * 复习服务类，主要用于提供复习数据与记录操作结果
 *
 * <p>
 * <ul>
 * <li>提供复习资料</li>
 * <li>提供选择题选项</li>
 *
 * <li>接收用户提交的操作结果</li>
 * <li>生成并缓存统计数据</li>
 * </ul>
 *
 * <p>
 * 通过 nextWord 方法，服务会从队列中取出数据，然后补充其它复习资料后包裹于<b>ReviewWrapper</b>中。
 * 若复习数据尚不可用，服务会开始检测文件，检测成功后发送解除阻断广播。
 *
 * @see ReviewGroupQueue
 */
public class ReviewService extends BaseService {

    /**
     * Sent by startSession with a boolean result extra and a message extra, which is empty on
     * success.
     */
    public static final String INIT_ACTION = "review_init";
    public static final String INIT_RESULT_EXTRA = "init_result";
    public static final String INIT_MSG_EXTRA = "init_msg";

    /**
     * Sent only for the review id that is blocked at that moment, once its data shows up in the
     * store.
     */
    public static final String UNBLOCK_ACTION = "review_unblock";
    public static final String UNBLOCK_RESULT_EXTRA = "unblock_result";
    public static final String UNBLOCK_MSG_EXTRA = "unblock_msg";

    /**
     * Sent from the single background thread, so it runs only after every result task submitted
     * before it.
     */
    public static final String SAVE_OVER_ACTION = "review_save_over";

    /**
     * Group size: refreshQueue moves at most this many ids from the front of pendingReviewIds into
     * a new queue and starts one prefetch task per id.
     */
    private static final int PREFETCH_COUNT = 7;

    /**
     * currentState checks these in order: no today entries gives EMPTY, an empty queue gives
     * ALL_DONE, a queue with a next id gives NEXT, and anything else gives GROUP_DONE.
     */
    private static final int STATE_EMPTY = 1;
    private static final int STATE_NEXT = 2;
    private static final int STATE_GROUP_DONE = 3;
    private static final int STATE_ALL_DONE = 4;

    /**
     * Returned from onBind, so bound clients call the public methods directly on their own thread.
     */
    private final IBinder binder = new ReviewBinder();

    /** 保存待学习的 reviewIds */
    private List<Long> pendingReviewIds = new LinkedList<>();

    /** 保存当前一组复习的 id 队列，{@link ReviewGroupQueue#next()} 为当前复习 */
    private ReviewGroupQueue reviewQueue = new ReviewGroupQueue();

    /**
     * Holds each word wrapper built in the current group. refreshQueue moves them into
     * readyWrappers, so readyWrappers always holds the group that was just finished.
     */
    private List<ReviewWrapper> wrapperBuffer = new ArrayList<>();

    /** 准备好的 wrapper 列表 */
    private List<ReviewWrapper> readyWrappers = new ArrayList<>();

    /** 当天复习队列 */
    private List<TodayReview> todayReviews = new ArrayList<>();

    /**
     * Holds a total and per-status counts. updateStats moves one count from the old status to the
     * new one.
     */
    private ReviewStat reviewStat = new ReviewStat();

    /** 学习模式 */
    private int studyMode = 1;

    /** 复习数据缓存，仅临时有效 */
    private Map<Long, Review> reviewCache = new ConcurrentHashMap<>();

    /**
     * Keyed by review id, unlike the vocabulary and affix maps, which are keyed by content id.
     * Both the calling thread and the prefetch thread write these maps, and refreshQueue empties
     * each one whole once it reaches 14 entries.
     */
    private Map<Long, RootsData> rootsCache = new ConcurrentHashMap<>();

    /**
     * Keyed by content id, and an entry is stored only when an affix was found.
     */
    private Map<Long, AffixesData> affixesCache = new ConcurrentHashMap<>();

    /**
     * Keyed by note id, so notes shared by several reviews are built once.
     */
    private Map<Long, NoteContent> noteCache = new ConcurrentHashMap<>();

    /**
     * Keyed by example id.
     */
    private Map<Long, ExampleContent> exampleCache = new ConcurrentHashMap<>();

    /**
     * Keyed by content id, and an entry is stored only when the vocabulary was found.
     */
    private Map<Long, VocabularyData> vocabularyCache = new ConcurrentHashMap<>();

    /**
     * Holds the latest status of each review in this session. getReviewStatus prefers it over the
     * status stored on the Review object.
     */
    private Map<Long, Integer> reviewStatusMap = new HashMap<>();

    /**
     * Set from UserStore.getUserId in startSession and passed as the first key to every store. It
     * stays -1 before the first session.
     */
    long bookId = -1;

    /**
     * Stays -1 until startSession reads the setting. submitResult caps retention with it only when
     * it is positive.
     */
    private int retentionLimit = -1;
    /**
     * Chooses English instead of Chinese definitions for the answer and the distractors in choice
     * questions.
     */
    private boolean useEnglish = false;

    /** 复习存储管理 */
    private ReviewCache reviewStore = ReviewCache.getInstance();

    /** 复习同步存储管理 */
    ReviewSyncCache syncStore = ReviewSyncCache.getInstance();

    /** 考试存储管理 */
    private LearnedWordsCache testStore = LearnedWordsCache.getInstance();

    /** 今日复习存储管理 */
    private TodayReviewCache todayReviewStore = TodayReviewCache.getInstance();

    /** 云平台同步管理 */
    private WordbookApi syncManager = WordbookApi.getInstance(AppContextHolder.getContext());

    /** 用于生成选择题的单词ids */
    private List<Long> learnedWordIds = new ArrayList<>();

    /**
     * Holds -1 when no word is blocked. sendUnblockBroadcast fires only for this id and then
     * resets it, so a late timer hit for an older id sends nothing.
     */
    private long unblockReviewId = -1;

    /**
     * 后台任务线程
     */
    private ExecutorService mainExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * 预加载线程
     */
    private ExecutorService prefetchExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Only one timer exists at a time, because startDetectTimer cancels the old one before it
     * creates a new one.
     */
    private CountDownTimer detectTimer;

    /**
     * Reset to null by nextWord. submitResult ignores a result equal to this one, so repeating the
     * same Result for a word before the next nextWord has no effect.
     */
    private Result currentResult;

    /**
     * 开始复习，加载复习队列
     */
    public void startSession(int mode) {
        // Settings are read first and every per-session collection is cleared next.
        // loadTodayReviews must fill pendingReviewIds before refreshQueue cuts the first group
        // from it.
        studyMode = mode;
        bookId = UserStore.getUserId(this);
        useEnglish = AppletFeatures.isCollinsEnabled(this);

        retentionLimit = BdcSettingStore.getTargetRetention(this);

        noteCache.clear();
        rootsCache.clear();
        affixesCache.clear();
        reviewCache.clear();
        exampleCache.clear();
        reviewStatusMap.clear();
        vocabularyCache.clear();
        reviewStat.clear();
        todayReviews.clear();
        pendingReviewIds.clear();
        wrapperBuffer.clear();
        readyWrappers.clear();

        loadTodayReviews(mode);
        refreshQueue();
        // Only the isType1 mode reports failure for an empty first group. The other modes always
        // report success, and their empty session is seen later through nextWord.
        if (ReviewType.isType1(mode) && reviewQueue.isEmpty()) {
            sendInitBroadcast(false, "请稍后，本地暂时没有可学习数据!");
        } else {
            sendInitBroadcast(true);
        }
    }

    private void loadTodayReviews(int mode) {
        // When the store returns null or nothing, todayReviews stays empty and every nextWord
        // reports STATE_EMPTY. In the test modes learnedWordIds also stays empty, so buildChoices
        // then falls back to the fixed options.
        List<TodayReview> results = todayReviewStore.get(bookId);
        if (results != null && !results.isEmpty()) {
            todayReviews.addAll(results);
            if (ReviewType.isType1(mode)) {
                buildStatsFromReviews();
            } else {
                loadTestStats(mode, bookId);
            }
        }
    }

    /**
     * Every entry counts toward the total, but entries with status 1 are only counted while all
     * others are queued in stored order. For example, statuses [1, 0, 3] give a total of 3 and two
     * pending ids.
     */
    private void buildStatsFromReviews() {
        reviewStat.setTotal(todayReviews.size());
        for (TodayReview review: todayReviews) {
            reviewStat.incLevelByReviewStatus(review.status);
            if (review.status != 1) {
                pendingReviewIds.add(review.reviewId);
                reviewStatusMap.put(review.reviewId, review.status);
            }
        }
    }

    /**
     * Learned ids load before the empty-list check, so the pool for distractors is filled even
     * when no tests exist. Unfinished tests are counted at level 0 but recorded with status 1,
     * which matches submitResult's test branch: it resolves from 1 and calls updateStats(0, …).
     */
    private void loadTestStats(int mode, long bookId) {
        learnedWordIds.addAll(loadLearnedWordIds());
        List<TodayTest> todayTests = testStore.loadTests(bookId);
        if (todayTests == null || todayTests.isEmpty()) {
            return;
        }
        // In isType3 mode every test counts toward the total. A finished test is counted at 1 when
        // it was correct overall and at 3 otherwise.
        if (ReviewType.isType3(mode)) {
            reviewStat.setTotal(todayTests.size());
            for (TodayTest test: todayTests) {
                if (test.isFinishedInAll) {
                    int status = test.isCorrectInAll ? 1 : 3;
                    reviewStat.incLevelByReviewStatus(status);
                } else {
                    pendingReviewIds.add(test.reviewId);
                    reviewStat.incLevelByReviewStatus(0);
                    reviewStatusMap.put(test.reviewId, 1);
                }

            }

        } else {
            // Only tests marked isNew are counted here, and the running total is set on each of
            // them. For example, five tests with two new ones end with a total of 2.
            int tot = 0;
            for (TodayTest test: todayTests) {
                if (test.isNew) {
                    tot++;
                    reviewStat.setTotal(tot);
                    if (test.isFinishedInNew) {
                        int status = test.isCorrectInNew ? 1 : 3;
                        reviewStat.incLevelByReviewStatus(status);
                    } else {
                        pendingReviewIds.add(test.reviewId);
                        reviewStat.incLevelByReviewStatus(0);
                        reviewStatusMap.put(test.reviewId, 1);
                    }
                }
            }
        }
    }

    /**
     * 取出当前复习单词，并将当前复习位置后移
     *
     * @return 知晓当前请求单词在复习过程中是否可用
     */
    public ReviewWrapper nextWord() {
        // Cleared so that the first result submitted for the word handed out below is accepted.
        currentResult = null;
        ReviewWrapper wrapper = new ReviewWrapper();
        long reviewId;

        switch (currentState()) {
            case STATE_EMPTY:
                // 复习队列为空
                wrapper.setReady(false);
                break;

            // Reports the summary, then builds the next group. The returned wrapper has status 2
            // and carries no word. If nothing was pending, the new queue is empty and the next
            // call reports ALL_DONE.
            case STATE_GROUP_DONE:
                // 一组复习完成
                reportSummary();
                wrapper.setStatus(2).setReady(true);
                refreshQueue();
                break;

            case STATE_ALL_DONE:
                // 全部复习完成
                wrapper.setStatus(3).setReady(true);
                break;

            case STATE_NEXT:
                // 下一个复习移动游标，并取出
                reviewId = reviewQueue.next();
                // Returns null only when the review is missing from both the session map and the
                // store.
                Review review = loadReview(reviewId);
                if (review == null) {
                    // 复习数据不可用，还原游标并开始检测文件
                    reviewQueue.back();
                    startBlock(reviewId);
                    wrapper.setStatus(1).setReady(true);

                } else {
                    // 加载复习数据
                    ReviewData reviewData = buildReviewData(review);
                    ReviewAttribute attribute = buildAttribute(review,
                            reviewData.getVocabulary().getContent());
                    wrapper.setId(review.id);
                    wrapper.setAttr(attribute);
                    wrapper.setReviewData(reviewData);
                    wrapper.setSenseId(review.senseId);
                    wrapper.setStatus(0);
                    wrapper.setStat(reviewStat.getData()).setReady(true);
                    wrapperBuffer.add(wrapper);

                    // 处理未学习的
                    if (ReviewType.isType1(studyMode) && attribute.getStatus() != 1) {
                        pendingReviewIds.add(review.id);
                    }
                    log("next word: " +  reviewId + "-" + review.reviewStatus);
                }
                break;
        }

        // Wraps the result in a TestReviewWrapper in both test modes. Choices are added only to
        // ready wrappers with a normal status, so block and group-end wrappers pass through
        // without them.
        if (ReviewType.isType2Or3(studyMode)) {
            wrapper = wrapWithChoices(wrapper);
        }

        log("next word status: " + wrapper.getStatus());
        return wrapper;
    }

    /**
     * 接收复习的操作结果
     *
     * @param result 操作结果
     * @param timestamp 同步数据的 deltaSeconds
     */
    public void submitResult(long reviewId, Result result, long timestamp) {
        // If the session map was cleared, loadReview reads the store again. A different result for
        // the same word is still accepted, and it starts from the status the previous result
        // recorded.
        Review review = loadReview(reviewId);
        if (review != null && currentResult != result) {
            currentResult = result;
            log("pre_set result review id:" + reviewId + "-review_status:" + review.reviewStatus + "-rentention:" + review.retention);
            if (ReviewType.isType1(studyMode)) {
                int preReviewStatus = getReviewStatus(review);
                // The old status comes from the session map first, so a second result for a word
                // builds on the first one.
                review.reviewStatus = ReviewStatusResolver.resolveStatus(preReviewStatus, result, studyMode, review.retention);

                // A first success from status 0 adds one to retention. PASS sets retention of 1 or
                // less to 100 and otherwise sets it to the limit when one is configured. For
                // example, retention 3 with limit 5 becomes 5, and retention 1 becomes 100.
                if (preReviewStatus == 0 && result == Result.SUCCESS) {
                    review.retention++;
                } else if (result == Result.PASS) {
                    if (review.retention <= 1) {
                        review.retention = 100;
                    } else if (retentionLimit != -1) {
                        review.retention = retentionLimit;
                    }
                }

                // Clamps any retention other than 100 to a positive limit. For example, limit 4
                // turns 5 into 4, while 100 stays as it is.
                if (review.retention != 100 && review.retention > retentionLimit && retentionLimit > 0) {
                    review.retention = retentionLimit;
                }

                reviewCache.put(reviewId, review);
                reviewStatusMap.put(reviewId, review.reviewStatus);

                // Pending order is adjusted first and the counters are moved next, both from the
                // same old and new status.
                updateTodayQueue(review);
                updateStats(preReviewStatus, review.reviewStatus);

                // 提交复习计算
                boolean pass = result == Result.PASS ? true : false;
                // The task gets the same Review object and its own copy of the today list. The
                // TodayReview entries inside that copy are still the objects the session holds.
                submitTask(new FreshResultTask(this, bookId, review, timestamp, pass, todayReviews));

            } else {
                // 考试模式下，复习状态一次提交到位
                review.reviewStatus = ReviewStatusResolver.resolveStatus(1, result, studyMode, review.retention);
                reviewCache.put(reviewId, review);
                reviewStatusMap.put(reviewId, review.reviewStatus);
                updateStats(0, review.reviewStatus);
                submitTask(new TestResultTask(this, bookId, review));

            }
            log("after_set result review id:" + reviewId + "-review_status:" + review.reviewStatus + "-rentention:" + review.retention);

        }
    }

    /**
     * 获得已准备好的wrappers
     *
     * @return 已准备好的 wrappers
     *
     * @see ReviewWrapper
     */
    public List<ReviewWrapper> getReadyWrappers() {
        // Returns the live list. refreshQueue refills it in place with the wrappers of the group
        // that was just finished.
        return readyWrappers;
    }

    /**
     * A non-empty todayReviews with an empty queue means the last refresh found nothing pending.
     */
    private int currentState() {
        if (todayReviews == null || todayReviews.size() <= 0) {
            return STATE_EMPTY;
        } else if (reviewQueue == null || reviewQueue.isEmpty()) {
            return STATE_ALL_DONE;
        } else if (reviewQueue.hasNext()) {
            return STATE_NEXT;
        } else {
            return STATE_GROUP_DONE;
        }
    }

    /**
     * The maps are emptied whole at fixed sizes rather than evicted entry by entry. This happens
     * before the new prefetch tasks start, so their results survive.
     */
    private void refreshQueue() {
        if (reviewCache.size() >= 35) {
            reviewCache.clear();
        }

        if (vocabularyCache.size() >= 14) {
            vocabularyCache.clear();
        }
        if (exampleCache.size() >= 14) {
            exampleCache.clear();
        }
        if (noteCache.size() >= 14) {
            noteCache.clear();
        }
        if (rootsCache.size() >= 14) {
            rootsCache.clear();
        }
        if (affixesCache.size() >= 14) {
            affixesCache.clear();
        }

        ReviewGroupQueue nextQueue = new ReviewGroupQueue();
        if (pendingReviewIds != null) {
            // For example, with 10 ids pending, the first 7 move into the new queue in order and 3
            // stay behind.
            int count = Math.min(PREFETCH_COUNT, pendingReviewIds.size());
            Iterator<Long> reviewIt = pendingReviewIds.iterator();

            long nextReviewId;
            for (int i = 0; i < count; i++) {
                nextReviewId = reviewIt.next();
                nextQueue.add(nextReviewId);
                // Each id is removed from pending as it joins the queue, so no id sits in both.
                reviewIt.remove();

                prefetchExecutor.submit(new PrefetchTask(nextReviewId));
            }

            reviewQueue = nextQueue;
        }

        // Stored sync records are sent only when the network is available. Each group boundary
        // tries again with everything still stored for this book.
        if (MiscUtils.isNetworkAvailable(this)) {
            final List<ReviewSyncData> syncDatas = syncStore.getAll(bookId);
            if (syncDatas != null && !syncDatas.isEmpty()) {
                syncManager.syncReviews(getApplicationContext(), syncDatas, new ReviewSyncCallback(this, syncDatas));
            }
        }
        // Moves the finished group's wrappers out of the buffer so the next group starts with an
        // empty buffer.
        readyWrappers.clear();
        readyWrappers.addAll(wrapperBuffer);
        wrapperBuffer.clear();
    }

    /**
     * Works only for an id already in the session map. It drops that entry and reloads it from the
     * store on the prefetch thread, and an uncached id is ignored.
     */
    public void prefetchReview(long reviewId) {
        if (reviewCache.remove(reviewId) != null) {
            prefetchExecutor.submit(new PrefetchTask(reviewId));
        }
    }

    /**
     * 结束复习会话，后台任务执行完后发送保存完成广播
     */
    public void finishSession() {
        // The summary is sent right away, while the save-over broadcast waits behind every result
        // task already queued.
        reportSummary();
        submitTask(new SaveOverTask());
    }

    /**
     * A missing review is not cached, so each later call checks the store again. This is what lets
     * a blocked word load once its data arrives.
     */
    private Review loadReview(long reviewId) {
        Review review = reviewCache.get(reviewId);
        if (review != null) {
            log("get review data from cache!");
        } else {
            review = reviewStore.get(bookId, reviewId);
            if (review != null) {
                reviewCache.put(reviewId, review);
            }
        }
        return review;
    }

    /**
     * Falls back to the status stored on the review when the session has not recorded one.
     */
    private int getReviewStatus(Review review) {
        Integer status = reviewStatusMap.get(review.id);
        return status != null ? status : review.reviewStatus;
    }

    private ReviewData buildReviewData(Review review) {
        ReviewData data = new ReviewData();
        VocabularyData vocabularyData = loadVocabulary(review);
        ExampleData exampleData = loadExamples(review);
        NoteData noteData = loadNotes(review);
        RootsData rootsData = loadRoots(review);
        AffixesData affixesData = loadAffixes(review);

        data.setVocabularyData(vocabularyData);
        data.setExampleData(exampleData);
        data.setNoteData(noteData);
        data.setRootsData(rootsData);
        data.setAffixesData(affixesData);
        return data;
    }

    /**
     * The status comes from the session map, so a word shown again in a later group shows its
     * latest status.
     */
    private ReviewAttribute buildAttribute(Review review, String content) {
        ReviewAttribute attribute = new ReviewAttribute();
        attribute.setStatus(getReviewStatus(review));
        attribute.setRetention(review.retention);
        attribute.setSingleWord(isSingleWord(content));
        return attribute;
    }

    /**
     * 判定单词是否为单个单词，即无空格，符号等
     */
    private boolean isSingleWord(String content) {
        boolean isSingleWord = false;
        // 含有非字母
        if (!StringUtils.isBlank(content)) {
            char[] chars = StringUtils.trim(content).toCharArray();
            int len = chars.length;
            int i = 0;
            while (i < len) {
                if (!Character.isLetter(chars[i])) {
                    return isSingleWord;
                }
                i++;
            }
            isSingleWord = true;
        }
        return isSingleWord;
    }

    /**
     * 构建 review 选项
     *
     * @param answer 当前Review的正确释义
     *
     * @return 选项集合
     */
    public ChoiceData buildChoices(long reviewId, String answer) {
        // The id passed in is the vocabulary id from wrapWithChoices, and it is compared with
        // learned ids to keep the answer out of the distractors. The method draws random learned
        // ids until it has three distractors, skipping duplicates and ids without vocabulary, and
        // falls back to fixed options when the pool has fewer than four ids.
        ChoiceData choiceData = new ChoiceData();
        List<String> choices = new ArrayList<>();
        List<Long> vocabularyIds = new ArrayList<>();

        if (learnedWordIds.size() < 4) {
            return buildFallbackChoices(reviewId, answer);
        }

        String choice = null;
        boolean added;
        long vocId;
        int i = 0;
        int count = 0;
        VocabularyRepo vocStore = VocabularyRepo.getInstance();
        while (i < 3) {
            added = false;
            // 连续多次取不到有效选项时使用备用选项
            if (count > 3) {
                return buildFallbackChoices(reviewId, answer);
            }

            int r = RandomUtils.nextInt(learnedWordIds.size());
            vocId = learnedWordIds.get(r);
            // 保证选项无重复
            if (vocId != reviewId && !vocabularyIds.contains(vocId)
                    && vocStore.hasVocabulary(Long.valueOf(bookId), vocId)) {
                Vocabulary vocabulary = vocStore.loadVocabulary(bookId, vocId);
                if (vocabulary != null) {
                    // 中文释义
                    if (!useEnglish) {
                        // Only the first Chinese definition is offered, joined as part of speech
                        // plus text.
                        if (StringUtils.isNotBlank(definition(vocabulary))) {
                            choice = definition(vocabulary);
                            if (StringUtils.isNotBlank(choice)) {
                                choices.add(choice);
                                vocabularyIds.add(vocId);
                                // 中文和英文不能同时添加
                                added = true;
                            }
                        }
                    }

                    // 英文释义
                    if (useEnglish) {
                        // Only the first English definition's text is offered.
                        if (first(vocabulary.definitions.en) != null) {
                            choice = first(vocabulary.definitions.en).defn;
                            if (StringUtils.isNotBlank(choice)) {
                                choices.add(choice);
                                vocabularyIds.add(vocId);
                                // 中文和英文不能同时添加
                                added = true;
                            }
                        }

                    }
                }
            }

            if (added) {
                i++;
                count = 0;
            } else {
                count++;
            }
        }

        // Exactly three distractors exist at this point, so position 3 appends the answer and 0 to
        // 2 insert it in front of the distractor at that index. For example, 1 gives [d0, answer,
        // d1, d2].
        int rightPos = RandomUtils.nextInt(4);
        if (rightPos >= choices.size()) {
            choices.add(answer);
        } else {
            choices.add(rightPos, answer);
        }
        choiceData.setChoiceDefinitions(choices);
        choiceData.setRightPos(rightPos);
        return choiceData;
    }

    /**
     * Uses four fixed ids and definitions paired by index. When the id matches one of them, its
     * own definition is already in the list and that index is the right one. Otherwise a random
     * slot is overwritten with the answer.
     */
    private ChoiceData buildFallbackChoices(long reviewId, String answer) {
        // 构建一些选择题选项，以防学习词数不足
        long[] ids = {18183, 18191, 18194, 22586};
        String[] definitions = {
                "n. 广告",
                " n. 敏捷, 活泼, 乐意",
                "vt. 消除 （恐惧、疑虑）",
                "n. 不在现场证明"
        };
        ChoiceData data = new ChoiceData();
        List<String> definitionList = new ArrayList<>();
        for (String def : definitions) {
            definitionList.add(def);
        }

        data.setChoiceDefinitions(definitionList);
        // 正确答案位置
        for (int i = 0; i < definitionList.size(); i++) {
            if (reviewId == ids[i]) {
                data.setRightPos(i);
                return data;
            }
        }
        int rightPos = RandomUtils.nextInt(definitionList.size());
        definitionList.set(rightPos, answer);
        data.setRightPos(rightPos);
        return data;
    }

    /**
     * 加载已学词汇ids
     *
     * @return 已学词集合
     */
    private List<Long> loadLearnedWordIds() {
        // Provides the pool that buildChoices draws distractors from.
        VocabularyRepo store = VocabularyRepo.getInstance();
        return store.listVocabularyIds(bookId);
    }

    /**
     * Uses the vocabulary id, not the review id, to pick choices, and the Chinese definition
     * unless English is enabled and non-blank.
     */
    private TestReviewWrapper wrapWithChoices(ReviewWrapper wrapper) {
        TestReviewWrapper choiceWrapper = new TestReviewWrapper(wrapper);
        if (choiceWrapper.isReady() && choiceWrapper.isNormalStatus()) {
            VocabularyData data = choiceWrapper.getReviewData().getVocabulary();
            long id = data.getVocabularyId();
            String defn = data.getCnDefinition();
            if (useEnglish && StringUtils.isNotBlank(data.getEnDefn())) {
                defn = data.getEnDefn();
            }
            ChoiceData choiceData = buildChoices(id, defn);
            choiceWrapper.setChoiceData(choiceData);
        }

        return choiceWrapper;
    }

    /**
     * 加载复习详情
     *
     * @param review Review单词
     */
    private VocabularyData loadVocabulary(Review review) {
        // A definition stored on the review takes priority over the vocabulary's first Chinese
        // definition. Pronunciation follows the UK or US audio setting, with US as the default.
        // When the vocabulary is missing, an empty object is returned and not cached, so the next
        // call tries again.
        VocabularyData data = vocabularyCache.get(review.contentId);
        if (data != null) {
            log("get vocabulary data from cache!");
        } else {
            VocabularyRepo vocStore = VocabularyRepo.getInstance();
            data = new VocabularyData();
            Vocabulary vocabulary = vocStore.loadVocabulary(bookId, review.contentId);
            if (vocabulary != null) {
                String cnDefinition = StringUtils.isBlank(review.definition) ? definition(vocabulary) : review.definition;
                boolean hasAudio = StringUtils.isNotBlank(review.audioName);

                data.setVocabularyId(vocabulary.id);
                data.setContent(vocabulary.content);
                Vocabulary.Definition en = first(vocabulary.definitions.en);
                data.setEnPos(en == null ? null : en.pos);
                data.setEnDefn(en == null ? null : en.defn);
                data.setHasAudio(hasAudio);
                data.setCnDefinition(cnDefinition);
                data.setNumSense(vocabulary.numSense);

                if (BdcSettingStore.getAudioType(this) == AudioType.UK) {
                    data.setPron(StringUtils.trimToEmpty(vocabulary.pronunciations.uk));
                } else {
                    data.setPron(StringUtils.trimToEmpty(vocabulary.pronunciations.us));
                }
                // 设置音频路径
                if (hasAudio) {
                    data.setAudioName(AudioFileNames.getAudioFileName(this, review.audioName));
                }
                vocabularyCache.put(review.contentId, data);
            }
        }
        return data;
    }

    /** The current model's first definition of a list, where the older model held one. */
    private static Vocabulary.Definition first(List<Vocabulary.Definition> definitions) {
        // Returns null for a null or empty list, so every caller checks before it reads fields.
        return definitions == null || definitions.isEmpty() ? null : definitions.get(0);
    }

    /** The first Chinese definition as one text ("n. 广告"), as the older model's definition. */
    private static String definition(Vocabulary vocabulary) {
        Vocabulary.Definition cn = first(vocabulary.definitions.cn);
        // Returns null when there is no Chinese definition, and the trim drops the space when the
        // part of speech is empty.
        return cn == null ? null : (cn.pos + " " + cn.defn).trim();
    }

    /**
     * 加载复习句子内容
     */
    private ExampleData loadExamples(Review review) {
        // Takes at most two example ids, learning examples first and then system examples to fill
        // the rest. For example, one learning and three system ids give one of each. Examples
        // missing from the store are dropped, so the list can be shorter.
        ExampleCache exampleStore = ExampleCache.getInstance();
        List<Long> exampleIds = new ArrayList<>();
        List<ExampleContent> exampleContents = new ArrayList<>();

        // 选取学习的例句
        int count = Math.min(review.learningExampleIds.size(), 2);
        for (int i = 0; i < count; i++) {
            exampleIds.add(review.learningExampleIds.get(i));
        }

        // 补齐经典例句
        count = 2 - count;
        count = Math.min(count, review.sysExampleIds.size());
        for (int i = 0; i < count; i++) {
            exampleIds.add(review.sysExampleIds.get(i));
        }

        // 加载例句文件
        ExampleContent content;
        for (long exampleId : exampleIds) {
            content = exampleCache.get(exampleId);
            if (content == null) {
                Example example = exampleStore.get(exampleId);
                if (example != null) {
                    // 设置例句
                    content = new ExampleContent();
                    content.setId(example.id);
                    content.setTranslation(example.translation);
                    content.setAnnotation(example.annotation,
                            example.first, example.last, example.mid);

                    exampleCache.put(exampleId, content);
                }
            } else {
                log("get example data from cache!");
            }

            if (content != null) {
                exampleContents.add(content);
            }
        }

        ExampleData data = new ExampleData();
        data.setExampleList(exampleContents);
        return data;
    }

    /**
     * 加载笔记
     *
     * @param review Review单词
     */
    private NoteData loadNotes(Review review) {
        // Every learning note id is loaded with no cap. Notes missing from the store are skipped.
        NoteCache noteStore = NoteCache.getInstance();

        List<Long> learningNoteIds = review.learningNoteIds;

        List<NoteContent> contentList = new ArrayList<>();
        NoteContent noteContent;
        for (long noteId : learningNoteIds) {
            noteContent = noteCache.get(noteId);
            if (noteContent == null) {
                Note note = noteStore.get(noteId);
                if (note != null) {
                    noteContent = new NoteContent();
                    noteContent.setContent(note.content);
                    noteContent.setNickName(note.nickname);
                    noteContent.setUserId(note.userid).setId(noteId);

                    // 缓存
                    noteCache.put(noteId, noteContent);
                }
            } else {
                log("get note data from cache!");
            }
            if (noteContent != null) {
                contentList.add(noteContent);
            }
        }

        NoteData noteData = new NoteData();
        noteData.setNoteContentList(contentList);
        return noteData;
    }

    /**
     * 加载词根
     */
    private RootsData loadRoots(Review review) {
        // An empty result is cached as well, so a word without roots is not looked up again until
        // the map is cleared.
        RootsData data = rootsCache.get(review.id);
        if (data != null) {
            log("get roots data from cache!");
        } else {
            RootsCache rootsStore = RootsCache.getInstance();
            List<RootsContent> rootsList = new ArrayList<>();
            Roots roots = rootsStore.get(bookId, review.id);
            if (roots != null && roots.roots != null) {
                for (Roots.InnerRoots innerRoots : roots.roots) {
                    // 处理词根
                    RootsContent content = new RootsContent();
                    content.setContent(innerRoots.content);
                    content.setMeaningCn(innerRoots.meaningCn);
                    rootsList.add(content);
                }
            }

            data = new RootsData();
            data.setRootsList(rootsList);
            rootsCache.put(review.id, data);
        }
        return data;
    }

    /**
     * 加载词缀
     */
    private AffixesData loadAffixes(Review review) {
        // Only found affixes are cached, so a miss is looked up again on every call and returns an
        // empty object.
        AffixesData data = affixesCache.get(review.contentId);
        if (data != null) {
            log("get affixex data from cache!");
        } else {
            data = new AffixesData();
            Affix affix = AffixCache.getInstance().get(bookId, review.contentId);
            if (affix != null && affix.affix != null) {
                data.setAffixesData(affix);
                affixesCache.put(review.contentId, data);
            }
        }
        return data;
    }


    /**
     * 更新数据统计
     *
     * @param preReviewStatus 前一次Review状态
     * @param newReviewStatus 后一次Review状态
     */
    private void updateStats(int preReviewStatus, int newReviewStatus) {
        // Always decrements one status and increments another, so the counters keep their sum
        // unless the store's counts are off.
        reviewStat.decLevelByReviewStatus(preReviewStatus);
        reviewStat.incLevelByReviewStatus(newReviewStatus);
    }

    /**
     * 更新今日复习数据
     */
    private void updateTodayQueue(Review review) {
        // 删除已复习数据
        Iterator<Long> it = pendingReviewIds.iterator();
        while (it.hasNext()) {
            long nextId = it.next();
            if (nextId == review.id) {
                it.remove();
            }
        }

        // 添加当前复习数据
        int reviewStatus = review.reviewStatus;
        // Status 1 leaves the word out of pending. Status 3 goes back at a random spot past the
        // first 14 ids, and any other status is appended.
        if (reviewStatus != 1) {
            if (reviewStatus == 3) {
                int base = 14;
                // For example, with 20 ids pending, val = nextInt(6) + 14, which is 14 to 19. A
                // value of 19 appends the word, while 14 to 18 insert it. With 14 or fewer ids the
                // word is appended.
                if (pendingReviewIds.size() > base) {
                    int val = Math.min(50, pendingReviewIds.size());
                    val = val - base;
                    val = RandomUtils.nextInt(val) + base;
                    if (val >= pendingReviewIds.size() - 1) {
                        pendingReviewIds.add(review.id);
                    } else {
                        pendingReviewIds.add(val, review.id);
                    }
                } else {
                    pendingReviewIds.add(review.id);
                }
            } else {
                pendingReviewIds.add(review.id);
            }
        }
    }

    /**
     * 发送初始化广播
     *
     * @param status 是否初始化成功
     */
    private void sendInitBroadcast(boolean status) {
        sendInitBroadcast(status, "");
    }

    /**
     * 发送初始化广播
     *
     * @param status 是否初始化成功
     */
    private void sendInitBroadcast(boolean status, String msg) {
        Intent intent = new Intent(INIT_ACTION);
        intent.putExtra(INIT_RESULT_EXTRA, status);
        intent.putExtra(INIT_MSG_EXTRA, msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 提交解除阻断广播
     *
     * @param status 是否成功
     * @param message 附带消息
     */
    private void sendUnblockBroadcast(long reviewId, boolean status, String message) {
        // The id check plus the reset mean at most one unblock broadcast per block.
        if (reviewId == unblockReviewId) {
            log("unblock review id: " + reviewId);
            Intent intent = new Intent(UNBLOCK_ACTION);
            intent.putExtra(UNBLOCK_RESULT_EXTRA, status);
            intent.putExtra(UNBLOCK_MSG_EXTRA, message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            unblockReviewId = -1;
        }
    }

    private void sendSaveOverBroadcast() {
        Intent intent = new Intent(SAVE_OVER_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 搁置单词，检测文件是否存在
     */
    private void startBlock(long reviewId) {
        // Records the blocked id before the timer starts, so the first successful tick can match
        // it.
        log("current block review id: " + reviewId);
        unblockReviewId = reviewId;

        // 开始检测复习文件
        startDetectTimer(bookId, reviewId);
    }

    private void cancelDetectTimer() {
        if (detectTimer != null) {
            detectTimer.cancel();
            detectTimer = null;
        }
    }

    /**
     * A new block replaces the timer of any earlier one, and the earlier id is no longer watched.
     */
    private void startDetectTimer(long bookId, long reviewId) {
        if (detectTimer != null) {
            cancelDetectTimer();
        }
        detectTimer = new DetectFileTimer(bookId, reviewId);
        detectTimer.start();
    }

    /**
     * Polls the store for the blocked review and broadcasts once it exists. After a success in
     * onTick the finished flag stops any further checks.
     */
    private class DetectFileTimer extends CountDownTimer {
        private long bookId;
        private long reviewId;
        private boolean finished = false;

        public DetectFileTimer(long bookId, long reviewId) {
            // Runs for 60,000 ms and ticks every 500 ms.
            super(60000, 500);
            this.bookId = bookId;
            this.reviewId = reviewId;
        }

        @Override
        public void onTick(long l) {
            if (!finished) {
                if (reviewStore.contains(bookId, reviewId)) {
                    sendUnblockBroadcast(reviewId, true, "");
                    finished = true;
                    // Clears the field too, so a later block starts from a fresh timer.
                    cancelDetectTimer();
                    log("detect file success");
                } else {
                    log("detect file failure");
                }
            }
        }

        @Override
        public void onFinish() {
            if (!finished) {
                if (reviewStore.contains(bookId, reviewId)) {
                    sendUnblockBroadcast(reviewId, true, "");
                    log("detect file success");
                } else {
                    log("restart detect timer");
                    // When 60 s pass without the data, a fresh timer replaces this one. Polling
                    // continues until the data appears, another block starts, or the service is
                    // destroyed.
                    startDetectTimer(bookId, reviewId);
                }
            }
        }
    }

    /**
     * Tasks submitted after onDestroy shut the executor down are dropped without notice.
     */
    private void submitTask(Runnable task) {
        if (mainExecutor != null && !mainExecutor.isShutdown()) {
            mainExecutor.submit(task);
        }
    }

    /**
     * Any exception from the tracker is swallowed, so reporting never breaks the task that called
     * it.
     */
    private void reportError(String msg, String type) {
        try {
            Map<String, String> errorParams = new HashMap<>();
            errorParams.put("error_msg", msg);
            errorParams.put("error_type", type);
            EventTracker.onEvent("Error Review Service Task ", errorParams);
        } catch (Exception e) {}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The timer is cancelled first. shutdown lets queued tasks finish but accepts no new ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDetectTimer();
        if (prefetchExecutor != null) {
            prefetchExecutor.shutdown();
        }
        if (mainExecutor != null) {
            mainExecutor.shutdown();
        }
    }

    @Override
    protected void log(String log) {
        super.log("ReviewService " + log);
    }

    /**
     * Reports only in isType1 mode, and exceptions are swallowed so a tracking failure cannot stop
     * the flow of the session.
     */
    private void reportSummary() {
        try {
            if (ReviewType.isType1(studyMode)) {
                StatsTracker.track("summary",
                        reviewStat.getSuccess(),
                        reviewStat.getFailure(),
                        reviewStat.getRecognition());
            }
        } catch (Exception e) {}
    }

    public class ReviewBinder extends Binder {
        public ReviewService getService() {
            // 返回当前服务实例，供客户端调用公开方法
            return ReviewService.this;
        }
    }

    /**
     * Runs on the prefetch thread and discards its results. Its only effect is to fill the same
     * maps nextWord reads, so the words of a group often load from memory.
     */
    private class PrefetchTask implements Runnable {
        private long reviewId;

        /**
         * 缓存之下一复习内容
         */
        public PrefetchTask(long reviewId) {
            this.reviewId = reviewId;
        }

        @Override
        public void run() {
            Review review = loadReview(reviewId);
            if (review != null) {
                loadVocabulary(review);
                loadExamples(review);
                loadNotes(review);
                loadRoots(review);
                loadAffixes(review);
            }
        }
    }

    private class FreshResultTask implements Runnable {
        private Context context;
        private long bookId;
        private Review review;
        private boolean passResult;
        private long deltaSeconds;
        /**
         * Holds its own list, copied in the constructor, so later changes to the session list do
         * not reach this task.
         */
        private List<TodayReview> reviews = new ArrayList<>();

        /**
         * 复习操作任务
         *
         * @param context Context
         * @param bookId  BookId
         * @param review  更新后的Review
         */
        public FreshResultTask(Context context, long bookId, Review review, long deltaSeconds,
                               boolean passResult, List<TodayReview> reviews) {
            this.context = context;
            this.bookId = bookId;
            this.review = review;
            this.passResult = passResult;
            this.deltaSeconds = deltaSeconds;
            if (reviews != null) {
                this.reviews.addAll(reviews);
            }
        }

        @Override
        public void run() {
            // Steps run in order: pass record, sync record, review, then today entries. An
            // exception is reported and skips the steps that follow it.
            try {
                // 同步数据
                if (passResult) {
                    PassCache.getInstance().addPass(bookId, review.id);
                }

                ReviewSyncData syncData = new ReviewSyncData();
                syncData.setId(review.id);
                syncData.setRetention(review.retention);
                syncData.setReviewStatus(review.reviewStatus);
                syncData.setDeltaSeconds(deltaSeconds);
                syncStore.save(bookId, syncData);

                reviewStore.save(bookId, review);
                int remindCount = 0;

                // Updates the matching entry's status and counts the entries at status 1 as the
                // passed number. For example, statuses [1, 0, 3] become 2 passed when the current
                // review moves from 0 to 1.
                if (reviews != null) {
                    for (TodayReview todayReview : reviews) {
                        if (todayReview.reviewId == review.id) {
                            todayReview.status = review.reviewStatus;
                        }
                        remindCount = todayReview.status == 1 ? remindCount + 1 : remindCount;
                    }
                    todayReviewStore.save(bookId, reviews);
                    if (context != null) {
                        StatsPrefs.setNumPassed(context, remindCount);
                    }
                }
            } catch (Exception e) {
                reportError(e.getMessage(), "FreshResultTask");
            }
        }
    }

    /**
     * The context argument is not kept, and the study mode is read from the service when the task
     * runs.
     */
    private class TestResultTask implements Runnable {
        private long bookId;
        private Review review;

        /**
         * 考试操作任务
         *
         * @param context Context
         * @param bookId  BookId
         * @param review  更新后的Review
         */
        public TestResultTask(Context context, long bookId, Review review) {
            this.bookId = bookId;
            this.review = review;
        }

        @Override
        public void run() {
            try {
                boolean isTestAll = ReviewType.isType3(studyMode);
                boolean isSuccess = review.reviewStatus == 1;
                LearnedWordsCache.getInstance().updateTestResult(bookId, review.id, isTestAll, isSuccess);

                // 更新对应复习
                if (!isSuccess) {
                    final ReviewSyncData syncData = new ReviewSyncData();
                    syncData.setId(review.id);
                    syncData.setRetention(review.retention);
                    syncData.setReviewStatus(review.reviewStatus);
                    ReviewSyncFlagCache.getInstance().save(bookId, syncData, isTestAll);
                }
            } catch (Exception e) {
                reportError(e.getMessage(), "TestResultTask");
            }

        }
    }

    /**
     * Runs on the main executor only so it follows the tasks queued before it.
     */
    private class SaveOverTask implements Runnable {

        @Override
        public void run() {
            sendSaveOverBroadcast();
        }
    }
}
