/*
 * Runs a multiple-choice quiz over today's tests for the current book. createQueue loads the
 * book's vocabulary ids as a pool of wrong choices, seeds statistics with each test's state and
 * queues the unfinished ones. Each fetchNextItem clears the latched result and, for flagged new
 * records, attaches four shuffled choices. recordResult keeps only the first result per item,
 * updates that item's status in statistics and saves the outcome on the io scheduler. reviewMode
 * selects whether all tests or only new ones count.
 */
package com.solvilix.words.learning.main.quiz;

import com.solvilix.words.common.model.ChoiceSelection;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.LearningRecordWithSelection;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.StudyOptions;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TodayTest;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.learning.cache.LearnedWordsCache;
import com.solvilix.words.learning.cache.ReviewSyncFlagCache;
import com.solvilix.words.learning.cache.VocabularyRepo;
import com.solvilix.words.learning.constant.Result;
import com.solvilix.words.learning.constant.ReviewStatusResolver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

import rx.schedulers.Schedulers;

public class QuizPresenter extends BaseLearningSession {
    /**
     * First result reported for the current item; null means none yet, and computeState clears it.
     */
    private Result result;
    /**
     * Pool of candidate wrong choices for createOptions, filled by createQueue.
     */
    private List<Long> wordIds = new ArrayList<>();
    /**
     * True quizzes every test of today and false only new ones; the value is also passed to the
     * resolver and to both caches when results are saved.
     */
    private boolean reviewMode = false;


    /**
     * Goes through computeState so every item handed out is wrapped with choices; computeState
     * calls super.fetchNextItem, which avoids recursion back into this method.
     */
    @Override
    public LearningRecord fetchNextItem() {
        return computeState();
    }

    public QuizPresenter(boolean reviewMode) {
        this.reviewMode = reviewMode;
    }

    /**
     * Returns null when there are no tests. Example: 5 tests, 3 of them new and one finished
     * correctly, in normal mode give a max count of 3, one count under code 1, two under code 0,
     * and a queue of the two unfinished review ids.
     */
    @Override
    protected LearningQueue createQueue() {
        List<Long> reviewIds = new ArrayList<>();

        wordIds.addAll(VocabularyRepo.getInstance().listVocabularyIds(currentBookId));

        List<TodayTest> tests = LearnedWordsCache.getInstance().loadTests(currentBookId);
        LearningQueue learningQueue = null;

        if (tests != null && !tests.isEmpty()) {
            if (reviewMode) {
                statistics.setMaxCount(tests.size());
                for (TodayTest test : tests) {
                    // A finished test counts as 1 when correct and 3 when wrong and stays out of
                    // the queue; an unfinished test is queued and counted as pending 0.
                    if (test.isFinishedInAll) {
                        int resultCode = 1;
                        if (!test.isCorrectInAll)
                            resultCode = 3;
                        statistics.incrementCount(resultCode);
                    } else {
                        reviewIds.add(test.reviewId);
                        statistics.incrementCount(0);
                    }
                }

            } else {
                int newCount = 0;
                for (TodayTest test : tests) {
                    if (test.isNew) {
                        newCount++;
                        // Called with the running count of new tests, so it ends equal to their
                        // total.
                        statistics.setMaxCount(newCount);
                        if (test.isFinishedInNew) {
                            int resultCode = 1;
                            if (!test.isCorrectInNew)
                                resultCode = 3;
                            statistics.incrementCount(resultCode);
                        } else {
                            reviewIds.add(test.reviewId);
                            statistics.incrementCount(0);
                        }
                    }
                }
            }
            learningQueue = new LearningQueue(reviewIds);
        }
        return learningQueue;
    }


    @Override
    protected boolean hasReviews() {
        return true;
    }


    /**
     * Clearing result first lets recordResult accept one result for the item returned here.
     */
    public LearningRecordWithSelection computeState() {
        this.result = null;
        LearningRecord learningRecord = super.fetchNextItem();
        return fillWord(learningRecord);
    }

    private LearningRecordWithSelection fillWord(LearningRecord learningRecord) {
        LearningRecordWithSelection fillRecord = new LearningRecordWithSelection(learningRecord);
        // Only records that are both flagged and new get choices; all others come back wrapped
        // with no selection.
        if (fillRecord.isFlagged()) {
            if (fillRecord.isNew()) {
                StudyPlanConfig config = fillRecord.getBundle().getConfig();
                long id = config.getPlanId();
                // The answer joins, as a string, the first pronunciation-id entry and the first
                // word-id entry, each added only when its list is non-empty; with both lists empty
                // it stays "". With marketEnabled, a non-blank first example entry replaces it
                // entirely.
                String answer = "";
                if (!config.getPronunciationIds().isEmpty()) {
                    answer = answer + config.getPronunciationIds().get(0);
                }
                if (!config.getWordIds().isEmpty()) {
                    answer = answer + config.getWordIds().get(0);
                }
                if (marketEnabled && !config.getExampleIds().isEmpty()) {
                    if (StringUtils.isNotBlank(config.getExampleIds().get(0))) {
                        answer = config.getExampleIds().get(0);
                    }
                }
                fillRecord.setSelection(this.createOptions(id, answer));
            }
        }
        return fillRecord;
    }

    /**
     * Needs at least 4 ids in the pool; with fewer, or after four failed draws in a row, the fixed
     * default set is used instead. Either way the result holds four items and the index of the
     * correct one.
     */
    public ChoiceSelection createOptions(long planId, String correct) {
        if (this.wordIds.size() < 4) {
            return this.createDefaultOptions(planId, correct);
        } else {
            ChoiceSelection selection = new ChoiceSelection();
            List<String> items = new ArrayList();
            List<Long> ids = new ArrayList();
            int failCount = 0;
            int index = 0;

            // Pick three distinct distractors, giving up after too many failed draws in a row
            while (index < 3) {
                boolean valid = false;
                if (failCount > 3) {
                    return this.createDefaultOptions(planId, correct);
                }

                int i = RandomUtils.nextInt(this.wordIds.size());
                long candidateId = this.wordIds.get(i);
                // A candidate must differ from planId, not have been picked already and exist in
                // the book; otherwise the draw fails.
                if (candidateId != planId && !ids.contains(candidateId) && VocabularyRepo.getInstance().hasVocabulary(Long.valueOf(currentBookId), candidateId)) {
                    Vocabulary word = VocabularyRepo.getInstance().loadVocabulary(currentBookId, candidateId);
                    if (word != null) {
                        // Without marketEnabled a choice is the first cn entry's pos followed by
                        // its defn; with it, the first en defn. Only one branch can run and text
                        // that repeats an earlier choice fails the draw, so each valid draw adds
                        // exactly one item and the loop ends with three.
                        if (!this.marketEnabled && word.definitions != null && !word.definitions.cn.isEmpty() && StringUtils.isNotBlank(word.definitions.cn.get(0).defn)) {
                            String cnChoice = word.definitions.cn.get(0).pos + word.definitions.cn.get(0).defn;
                            if (!items.contains(cnChoice)) {
                                items.add(cnChoice);
                                ids.add(candidateId);
                                valid = true;
                            }
                        }

                        if (this.marketEnabled && word.definitions != null && !word.definitions.en.isEmpty() && StringUtils.isNotBlank(word.definitions.en.get(0).defn)) {
                            String enChoice = word.definitions.en.get(0).defn;
                            if (!items.contains(enChoice)) {
                                items.add(enChoice);
                                ids.add(candidateId);
                                valid = true;
                            }
                        }
                    }
                }

                if (valid) {
                    ++index;
                    failCount = 0;
                } else {
                    ++failCount;
                }
            }

            // Position runs from 0 to 3: 3 appends after the three wrong choices and the other
            // values insert, so [A, B, C] with position 1 becomes [A, correct, B, C]. Position is
            // also the answer index.
            int position = RandomUtils.nextInt(4);
            if (position >= items.size()) {
                items.add(correct);
            } else {
                items.add(position, correct);
            }

            selection.setItems(items);
            selection.setIndex(position);
            return selection;
        }
    }

    /**
     * If planId matches one of the four fixed ids, the fixed choice at that position is the answer
     * and correct is not inserted; otherwise correct overwrites a random slot. The loop is bounded
     * by items.size(), which matches the four entries of metas.
     */
    private ChoiceSelection createDefaultOptions(long planId, String correct) {
        long[] metas = new long[]{18183L, 18191L, 18194L, 22586L};
        String[] defaultChoices = new String[]{"n. 广告", " n. 敏捷, 活泼, 乐意", "vt. 消除 （恐惧、疑虑）", "n. 不在现场证明"};
        ChoiceSelection selection = new ChoiceSelection();
        List<String> items = new ArrayList();

        for (String item : defaultChoices) {
            items.add(item);
        }

        selection.setItems(items);

        int answerIndex;
        for (answerIndex = 0; answerIndex < items.size(); ++answerIndex) {
            if (planId == metas[answerIndex]) {
                selection.setIndex(answerIndex);
                return selection;
            }
        }

        answerIndex = RandomUtils.nextInt(items.size());
        items.set(answerIndex, correct);
        selection.setIndex(answerIndex);
        return selection;
    }

    /**
     * Only the first result reported for the current item counts; later reports do nothing. It
     * replaces one pending 0 in statistics with the computed daily limit and starts a sync.
     */
    @Override
    public void recordResult(long createdAt, Result result, long elapsed) {
        if (this.result == null) {
            this.result = result;
            // The result stays latched even when no record is cached for createdAt or the record
            // has no options; statistics and storage are then left unchanged.
            LearningRecord record = reviewCache.get(createdAt);
            if (record != null) {
                StudyOptions options = record.getOptions();
                if (options != null) {
                    // The resolver gets 1, the result, 3 in review mode or 2 otherwise, and the
                    // reviewed count; its return value is stored as the record's daily limit.
                    int dailyLimit = ReviewStatusResolver.resolveStatus(1, result,
                            reviewMode ? 3 : 2, options.getReviewedCount());
                    options.setDailyLimit(dailyLimit);
                    statistics.decrementCount(0);
                    statistics.incrementCount(options.getDailyLimit());
                    this.syncReview(record);
                }
            }
        }
    }

    /**
     * Runs the save on the io scheduler with no subscriber callbacks, adding the subscription to
     * subscriptions.
     */
    private void syncReview(LearningRecord record) {
        if (record != null) {
            this.subscriptions.add(rx.Observable.just(record).map(new rx.functions.Func1() {
                @Override
                public Object call(Object item) {
                    return syncRecord((LearningRecord) item);
                }

                public LearningRecord syncRecord(LearningRecord record) {
                    StudyOptions options = record.getOptions();
                    if (options != null) {
                        // Status 1 counts as finished, matching the code 1 that createQueue gives
                        // finished correct tests. A finished item only updates the test result;
                        // any other status is also saved to ReviewSyncFlagCache with the book id
                        // and mode.
                        boolean finished = options.getDailyLimit() == 1;

                        LearnedWordsCache.getInstance().updateTestResult(QuizPresenter.this.currentBookId, record.getCreatedAt(),
                                QuizPresenter.this.reviewMode, finished);
                        if (!finished) {
                            ReviewSyncData syncData = new ReviewSyncData();
                            syncData.setId(record.getCreatedAt());
                            syncData.setRetention(options.getReviewedCount());
                            syncData.setReviewStatus(options.getDailyLimit());

                            ReviewSyncFlagCache.getInstance().save(
                                    QuizPresenter.this.currentBookId, syncData, QuizPresenter.this.reviewMode);
                        }
                    }

                    return record;
                }
            }).subscribeOn(Schedulers.io()).subscribe());
        }
    }
}
