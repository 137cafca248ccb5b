/*
 * Downloads one group of review words and everything needed to study them, then caches the
 * reviews. doSync first fills reviews from ReviewCache or the learn-record API (downloadReviews,
 * findUncachedReviewIds, toReview). It then gathers ids of vocabularies, examples, notes, roots,
 * affix content and missing audio from those reviews, and submits one download task per kind to a
 * two-thread pool. It waits on the futures and folds their results into the inherited success
 * flag. It saves all reviews to ReviewCache only when no awaited task failed and the task was not
 * cancelled, and it shuts the pool down before each normal return.
 */
package com.solvilix.words.learning.sync.task;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.ExampleSentence;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.bay.biz.words.model.Pronunciation;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.bay.biz.words.model.VocabularyNote;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.V3LearnRecordApi;
import com.solvilix.biz.common.api.client.LearnRecordClient;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.biz.model.User;
import com.solvilix.words.common.StoragePaths;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.TodayTest;
import com.solvilix.words.common.storage.AudioFileNames;
import com.solvilix.words.convert.LearnRecordConverter;
import com.solvilix.words.learning.cache.LearnedWordsCache;
import com.solvilix.words.learning.cache.ReviewCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;

/**
 * 下载复习单词数据
 *
 */
public class ReviewSync extends BaseSyncTask {
    /**
     * Fixed pool of two threads, so the up to seven download tasks submitted by doSync queue and
     * run two at a time; stopped by shutdown().
     */
    private ExecutorService executor;
    /**
     * One-based group number, used only in the start log message.
     */
    private int groupIndex;
    /**
     * When true, findUncachedReviewIds copies a changed status from statuses into the cached
     * review and saves it.
     */
    private boolean updateStatus;
    /**
     * Reviews for this group, from both the cache and the API; saved to ReviewCache at the end of
     * a successful doSync.
     */
    private List<Review> reviews;
    /**
     * Maps review id to review status for this group; its key set decides which reviews are
     * loaded.
     */
    private Map<Long, Integer> statuses;

    /**
     * i is a zero-based group index stored plus one, so for i = 0 the log reads group 1.
     */
    public ReviewSync(Context context, Map<Long, Integer> statuses, int i) {
        super(context);
        this.executor = Executors.newFixedThreadPool(2);
        this.updateStatus = true;
        this.reviews = new ArrayList<>();
        this.statuses = new HashMap<>();
        this.groupIndex = i + 1;
        this.statuses = statuses;
        this.updateStatus = true;
    }

    @Override
    public boolean doSync() throws Exception {
        // A cancelled task shuts the pool down and reports false without touching the network.
        if (isCancelled()) {
            shutdown();
            return false;
        }

        log("开始下载第" + groupIndex + "组数据...");
        // Fills reviews; doSync reads the list right after this returns, so it expects the
        // response handler to have run by then.
        downloadReviews();
        // Cancelled, or nothing to review: return the current success, which onFailure may have
        // cleared, without submitting any task.
        if (isCancelled() || reviews.isEmpty()) {
            shutdown();
            return success;
        }

        // Lists filled per review below; vocabularyNumberIds and vocabularyIds grow in step, so
        // index i of both belongs to the same word.
        List<Long> vocabularyNumberIds = new ArrayList<>();
        List<String> vocabularyIds = new ArrayList<>();
        List<Long> sysExampleNumberIds = new ArrayList<>();
        List<Long> llearningExampleNumberIds = new ArrayList<>();
        List<String> sysExampleIds = new ArrayList<>();
        List<Long> learningNoteIdList = new ArrayList<>();
        List<Long> sharedNoteIds = new ArrayList<>();
        List<Long> rootsIds = new ArrayList<>();
        List<Long> affixesIds = new ArrayList<>();
        List<MultiAudioAddr> audioAddrs = new ArrayList<>();
        // Preferred accent, read once so every review in the group picks the same address list.
        AudioType bdcAudioType = BdcSettingStore.getAudioType(context);
        for (Review review : reviews) {
            vocabularyNumberIds.add(review.contentId);
            vocabularyIds.add(review.contentStringId);
            // Roots are requested by review id and affix content by content id, each only while
            // its applet feature is enabled.
            if (AppletFeatures.isRootsEnabled(context)) {
                rootsIds.add(review.id);
            }
            if (AppletFeatures.isAffixesEnabled(context)) {
                affixesIds.add(review.contentId);
            }
            for (Long id : review.learningExampleIds) {
                llearningExampleNumberIds.add(id);
            }
            for (Long id : review.sysExampleIds) {
                sysExampleNumberIds.add(id);
            }
            for (String id : review.sysExampleStringIds) {
                sysExampleIds.add(id);
            }
            for (Long id : review.learningNoteIds) {
                learningNoteIdList.add(id);
            }
            // Shared notes are fetched only for words that have no note of the user's own.
            if (review.learningNoteIds.isEmpty()) {
                for (Long id : review.sharedNoteIds) {
                    sharedNoteIds.add(id);
                }
            }
            // Audio is queued only for reviews naming a file not yet on disk; the address list
            // follows the preferred accent, and any type other than UK uses the US list.
            if (StringUtils.isNotBlank(review.audioName) && !audioExists(review.audioName)) {
                if (bdcAudioType == AudioType.UK) {
                    audioAddrs.add(new MultiAudioAddr(review.audioName, bdcAudioType, review.audioAddresses.uk));
                } else {
                    audioAddrs.add(new MultiAudioAddr(review.audioName, bdcAudioType, review.audioAddresses.us));
                }
            }
        }

        // Pairs numeric and string ids by index; a word that appears twice keeps one entry, the
        // later string id winning.
        Map<Long, String> vocabularyIdMap = new HashMap<>();
        for (int i = 0; i < vocabularyNumberIds.size(); ++i) {
            vocabularyIdMap.put(vocabularyNumberIds.get(i), vocabularyIds.get(i));
        }
        VocabularyDownloadTask contentDownloadTask = new VocabularyDownloadTask(context, vocabularyIdMap);
        Future<Boolean> contentDownloadResult = executor.submit(contentDownloadTask);

        // toReview fills sysExampleIds and sysExampleStringIds together, so the flattened lists
        // line up index by index.
        Map<Long, String> exapleIdMap = new HashMap<>();
        for (int i = 0; i < sysExampleNumberIds.size(); ++i) {
            exapleIdMap.put(sysExampleNumberIds.get(i), sysExampleIds.get(i));
        }
        ExampleSync exampleDownloadTask = new ExampleSync(context, exapleIdMap);
        Future<Boolean> exampleDownloadResult = executor.submit(exampleDownloadTask);

        NoteSync learningNoteDownloadTask = new NoteSync(context, learningNoteIdList);
        Future<Boolean> learningNoteDownloadResult = executor.submit(learningNoteDownloadTask);

        RootsSync rootsDownloadTask;
        Future<Boolean> rootsDownloadResult = null;
        // Optional tasks are submitted only when they have ids; otherwise their futures stay null
        // and are skipped below.
        if (!rootsIds.isEmpty()) {
            rootsDownloadTask = new RootsSync(context, rootsIds);
            rootsDownloadResult = executor.submit(rootsDownloadTask);
        }

        ContentSync contentDownloadTask2;
        Future<Boolean> contentDownloadResult2 = null;
        if (!affixesIds.isEmpty()) {
            contentDownloadTask2 = new ContentSync(context, affixesIds);
            contentDownloadResult2 = executor.submit(contentDownloadTask2);
        }

        Future<Boolean> audioDownloadResult = null;
        if (!audioAddrs.isEmpty()) {
            AudioDownloadTask audioDownloadTask = new AudioDownloadTask(context, audioAddrs);
            audioDownloadResult = executor.submit(audioDownloadTask);
        }

        NoteSync sharedNoteDownloadTask;
        if (!sharedNoteIds.isEmpty()) {
            sharedNoteDownloadTask = new NoteSync(context, sharedNoteIds);
            // No future is kept for the shared-note task, so its outcome does not affect success.
            executor.submit(sharedNoteDownloadTask);
        }

        // Get download result
        success &= contentDownloadResult.get();
        // get() blocks until each task ends; a task that throws makes get() throw
        // ExecutionException out of doSync.
        success &= exampleDownloadResult.get();
        success &= learningNoteDownloadResult.get();
        if (rootsDownloadResult != null) {
            success &= rootsDownloadResult.get();
        }
        if (contentDownloadResult2 != null) {
            success &= contentDownloadResult2.get();
        }
        if (audioDownloadResult != null) {
            // Audio is waited for, but its result is not folded into success, so missing audio
            // alone does not stop caching.
            audioDownloadResult.get();
        }

        // Reviews are cached only when every awaited download succeeded; otherwise a later run
        // finds them uncached and fetches them again.
        if (!isCancelled() && success) {
            long userId = UserStore.getUserId(context);
            ReviewCache.getInstance().saveAll(userId, reviews);
        }
        shutdown();
        return success;
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones; calling it again has no further
     * effect.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Asks the API only for reviews the cache cannot supply; cached ones are already in reviews
     * when findUncachedReviewIds returns.
     */
    private void downloadReviews() {
        List<Long> ids = findUncachedReviewIds();
        if (ids.isEmpty()) {
            log("dowloand review cached");
            return;
        }

        log("dowloand review start");
        LearnRecordClient.getInstance(context)
                .getLearnRecords(ids)
                .subscribe(new SBRespHandler<List<V3LearnRecordApi.LearnRecordData>>() {
                    @Override
                    public void onSuccess(List<V3LearnRecordApi.LearnRecordData> data) {
                        processRecords(data);
                    }

                    // Converts each record, drops null results, updates today's tests, and only
                    // then appends to reviews.
                    private void processRecords(List<V3LearnRecordApi.LearnRecordData> data) {
                        List<Review> records = new ArrayList<>();
                        for (V3LearnRecordApi.LearnRecordData recordData : data) {
                            LearnRecord learnRecord = LearnRecordConverter.toLearnRecordV3(context, recordData);
                            Review review = toReview(learnRecord);
                            if (review != null) {
                                records.add(review);
                            }
                        }
                        updateTodayTests(records);
                        reviews.addAll(records);
                        log("dowloand review finished");
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // reviews is cleared before the retry because the retry runs
                        // findUncachedReviewIds again, which re-adds the cached reviews; without
                        // the clear they would appear twice.
                        if (canRetry()) {
                            reviews.clear();
                            downloadReviews();
                        } else {
                            // Out of retries: mark the task failed, so doSync returns false and
                            // never saves to ReviewCache.
                            success = false;
                            handleError(error);
                        }
                    }
                });
    }

    /**
     * Splits statuses into ids to fetch and cached reviews to use directly. Example: a cached
     * review with audioName set but no file on disk is fetched again so its audio addresses are
     * refreshed and the audio downloaded; a cached review without audioName, or whose file exists,
     * goes straight into reviews.
     */
    private List<Long> findUncachedReviewIds() {
        List<Long> ids = new ArrayList<>();
        long userId = UserStore.getUserId(context);
        for (Map.Entry<Long, Integer> e : statuses.entrySet()) {
            long id = e.getKey();
            int status = e.getValue();
            Review r = findCachedReview(userId, id);
            if (r == null) {
                ids.add(id);
            } else {
                // Keeps the cache in line with the status passed in; cached 0 and passed 2 saves
                // the review with 2.
                if (updateStatus && r.reviewStatus != status) {
                    r.reviewStatus = status;
                    ReviewCache.getInstance().save(userId, r);
                }
                // 音频下载失败, 再重新获取学习记录并下载一次音频
                if (StringUtils.isNotBlank(r.audioName)) {
                    if (audioExists(r.audioName)) {
                        reviews.add(r);
                    } else {
                        ids.add(id);
                    }
                } else {
                    reviews.add(r);
                }
            }
        }
        return ids;
    }

    /**
     * Returns null when this user has no cached entry for id.
     */
    private Review findCachedReview(long userId, long id) {
        ReviewCache cache = ReviewCache.getInstance();
        if (cache.contains(userId, id)) {
            return cache.get(userId, id);
        }
        return null;
    }

    /**
     * For each review, the first of today's tests with the same review id and a different isNew
     * takes the review's flag. The tests are saved once, and only if one changed. Example: a test
     * with reviewId 7 and isNew true, plus review 7 with isNew false, becomes false and is saved.
     */
    private void updateTodayTests(List<Review> records) {
        if (records == null || records.size() <= 0) {
            return;
        }
        long userId = UserStore.getUserId(context);
        LearnedWordsCache cache = LearnedWordsCache.getInstance();
        List<TodayTest> tt = cache.loadTests(userId);
        boolean dirty = false;
        for (Review r : records) {
            for (TodayTest t : tt) {
                if (t.reviewId == r.id && t.isNew != r.isNew) {
                    t.isNew = r.isNew;
                    dirty = true;
                    break;
                }
            }
        }
        if (dirty) {
            cache.saveTests(userId, tt);
        }
    }

    /**
     * Blank names count as present, so no download is queued for words without audio.
     */
    private boolean audioExists(String audioName) {
        if (StringUtils.isBlank(audioName)) {
            return true;
        }
        String audioFileName = AudioFileNames.getAudioFileName(context, audioName);
        File audioFile = StoragePaths.getStorageFile(audioFileName);
        return audioFile.exists();
    }

    /**
     * Builds a Review from a converted record, or returns null for a null record; fields whose
     * source data is missing keep Review's defaults.
     */
    @Nullable
    private Review toReview(LearnRecord record) {
        if (record == null) {
            return null;
        }
        Review model = new Review();
        model.id = record.getLearningId();

        Vocabulary v = record.getVocabulary();
        if (v != null) {
            model.contentId = v.getNumberId();
            model.contentStringId = v.getId();
        }
        model.isNew = record.isNew();

        int status;
        // Status codes: UN_LEARN 0, SUCCESS 1, RE_LEARN 2, FAIL 3; any other status also maps to
        // 0.
        switch (record.getStatus()) {
            case UN_LEARN:
                status = 0;
                break;
            case SUCCESS:
                status = 1;
                break;
            case RE_LEARN:
                status = 2;
                break;
            case FAIL:
                status = 3;
                break;
            default:
                status = 0;
                break;
        }
        model.reviewStatus = status;

        User user = UserStore.getUser(context);
        // interpretation and examples sentences
        if (v != null && v.getInterpretationList() != null && !v.getInterpretationList().isEmpty()) {
            // Only the first interpretation is used, for the pronunciation below.
            Interpretation interpretation = v.getInterpretationList().get(0);
            if (interpretation != null) {
                List<ExampleSentence> examples = v.getExampleSentenceList();
                if (examples != null && !examples.isEmpty()) {
                    model.learningExampleIds = new ArrayList<>();
                    model.learningExampleStringIds = new ArrayList<>();
                    model.sysExampleIds = new ArrayList<>();
                    model.sysExampleStringIds = new ArrayList<>();
                    for (ExampleSentence e : examples) {
                        // Examples whose source user id equals the current user's id count as the
                        // user's own; all others go to the system lists.
                        if (((com.solvilix.bay.biz.words.model.User) e.getSource()).getNumberId() == user.userId) {
                            model.learningExampleIds.add(e.getNumberId());
                            model.learningExampleStringIds.add(e.getId());
                        } else {
                            model.sysExampleIds.add(e.getNumberId());
                            model.sysExampleStringIds.add(e.getId());
                        }
                    }
                }
            }

            // review pronunciation
            AudioType bdcAudioType = BdcSettingStore.getAudioType(context);
            List<Pronunciation> pronunciations = interpretation.getPronunciationList();
            if (pronunciations != null && !pronunciations.isEmpty()) {
                // When several entries share an accent, the last one in the list wins.
                Pronunciation bre = null;
                Pronunciation ame = null;
                for (Pronunciation p : pronunciations) {
                    if (p.getType() == com.solvilix.bay.biz.words.model.Pronunciation.Type.UK) {
                        bre = p;
                    } else if (p.getType() == com.solvilix.bay.biz.words.model.Pronunciation.Type.US) {
                        ame = p;
                    }
                }
                // audioName is set only when the preferred accent has an entry, but both address
                // lists are kept.
                if (bdcAudioType == AudioType.UK && bre != null) {
                    model.audioName = bre.getAudio().getName();
                } else if (bdcAudioType == AudioType.US && ame != null) {
                    model.audioName = ame.getAudio().getName();
                }
                Review.AudioAddr addr = model.new AudioAddr();
                addr.uk = bre != null ? bre.getAudio().getUrlList() : null;
                addr.us = ame != null ? ame.getAudio().getUrlList() : null;
                model.audioAddresses = addr;
            }
        }

        // vocabulary notes
        if (v != null) {
            List<VocabularyNote> notes = v.getVocabularyNoteList();
            if (notes != null && !notes.isEmpty()) {
                model.learningNoteIds = new ArrayList<>();
                model.sharedNoteIds = new ArrayList<>();
                for (VocabularyNote n : notes) {
                    // Notes created by the current user go to learningNoteIds; notes by anyone
                    // else go to sharedNoteIds.
                    if (n.getCreateUser().getNumberId() == user.userId) {
                        model.learningNoteIds.add(n.getId());
                    } else {
                        model.sharedNoteIds.add(n.getId());
                    }
                }
            }
        }

        // retention
        model.retention = record.getRetention();

        return model;
    }
}
