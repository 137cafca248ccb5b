/*
 * Drives a word-review session. A subclass supplies the review ids through createQueue and
 * hasReviews, and fetchNextItem walks the LearningQueue group by group. It turns each review id
 * into a LearningRecord built from the review, vocabulary, example, note, roots and affix caches.
 * Records are kept in reviewCache by review id: loadNextGroup prefetches a whole group on the io
 * scheduler so later fetches usually hit the cache, and reloadReview rebuilds a single entry.
 * prepareQueue must run before fetching, otherwise fetchNextItem only reports an empty or finished
 * session; each group switch also uploads results waiting in ReviewSyncCache, and
 * cancelSubscriptions stops all background work.
 */
package com.solvilix.words.learning.main.quiz;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.LearningRecord;
import com.solvilix.words.common.model.MultiAudioAddr;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.Review;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.Roots;
import com.solvilix.words.common.model.StudyOptions;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.common.model.TextPairList;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.common.storage.AudioFileNames;
import com.solvilix.words.learning.cache.AffixCache;
import com.solvilix.words.learning.cache.ExampleCache;
import com.solvilix.words.learning.cache.NoteCache;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.RootsCache;
import com.solvilix.words.learning.cache.VocabularyRepo;
import com.solvilix.words.learning.constant.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseLearningSession {

    /**
     * The constructor overwrites this from the stored setting; it selects the UK or US phonetic
     * text and example audio for every record built.
     */
    protected AudioType audioType = AudioType.US;
    protected boolean marketEnabled = false;
    /**
     * Stays -1 until the constructor reads the target retention; the subclass treats -1 as no
     * configured target.
     */
    protected int maxRetention = -1;
    /**
     * A single counter that every built record receives through setCounter, so an update made
     * through one record shows through all of them.
     */
    protected ReviewCounter statistics;
    /**
     * Built records keyed by review id. It is a ConcurrentHashMap because io-thread subscribers
     * write to it while fetchNextItem reads it.
     */
    protected Map<Long, LearningRecord> reviewCache;
    /**
     * Items handed out by fetchNextItem since the last group switch; the list is cleared lazily on
     * the fetch after a switch is reported.
     */
    protected List<LearningRecord> recentItems;
    protected CompositeSubscription subscriptions;
    protected LearningQueue queue;
    private Subscription loadSubscription;
    private Subscription syncSubscription;
    /**
     * Review id whose record could not be built on the last fetch, or -1 when the last fetch had
     * no such failure.
     */
    private long pendingReviewId = -1L;
    /**
     * Set when a fetch reports a group switch, so the following fetch clears recentItems first.
     */
    private boolean needsClear = false;
    /**
     * Read from UserStore.getUserId and passed as the first argument to the review, vocabulary,
     * roots, affix, sync and today-review caches.
     */
    protected long currentBookId;

    /**
     * Settings are read once here, so later changes to them do not affect a session that already
     * exists.
     */
    public BaseLearningSession() {
        statistics = new ReviewCounter();
        reviewCache = new ConcurrentHashMap<>();
        recentItems = new ArrayList<>();
        subscriptions = new CompositeSubscription();
        currentBookId = UserStore.getUserId(AppContextHolder.getContext());
        audioType = BdcSettingStore.getAudioType(AppContextHolder.getContext());
        marketEnabled = AppletFeatures.isCollinsEnabled(AppContextHolder.getContext());
        maxRetention = BdcSettingStore.getTargetRetention(AppContextHolder.getContext());
    }

    /**
     * Must run before fetchNextItem; while the queue is null, computeState can only yield the
     * no-review or finished case.
     */
    public void prepareQueue() {
        queue = createQueue();
    }

    protected abstract LearningQueue createQueue();

    /**
     * True when there is no queue, or when LearningQueue reports both its current group and its
     * remaining ids as empty.
     */
    public boolean isQueueEmpty() {
        if (queue == null) {
            return true;
        }
        return queue.isCurrentGroupEmpty();
    }

    /**
     * Rebuilds a record only if one was cached. Until the rebuild lands, fetchNextItem builds the
     * record synchronously. Load errors are ignored, so a failed rebuild simply leaves the id
     * uncached.
     */
    public void reloadReview(long reviewId) {
        LearningRecord item = reviewCache.remove(reviewId);
        if (item != null) {
            subscriptions.add(loadReviewItem(reviewId).subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<LearningRecord>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {

                }

                @Override
                public void onNext(LearningRecord learningRecord) {
                    cacheRecord(learningRecord);
                }

                // Unlike the prefetch in loadNextGroup, this overwrites the entry, so the rebuilt
                // record replaces any record that fetchNextItem cached in the meantime.
                private void cacheRecord(LearningRecord record) {
                    if (reviewCache != null && record != null) {
                        reviewCache.put(record.getCreatedAt(), record);
                    }
                }
            }));
        }
    }

    /**
     * Emits null instead of failing when the review is absent from ReviewCache; both subscribers
     * therefore skip null records.
     */
    private Observable<LearningRecord> loadReviewItem(final long reviewId) {
        return Observable.just(reviewId)
                .map(new Func1<Long, Review>() {
                    @Override
                    public Review call(Long id) {
                        Review review = ReviewCache.getInstance().get(currentBookId, id);
                        return review;
                    }
                })
                .map(new Func1<Review, LearningRecord>() {
                    @Override
                    public LearningRecord call(Review review) {
                        LearningRecord record;
                        if (review == null) {
                            record = null;
                        } else {
                            WordDetailBundle bundle = buildReviewDetail(review);
                            StudyOptions option = buildProgress(
                                review, bundle.getConfig().getDescription());
                            record = new LearningRecord();
                            record.setCreatedAt(review.id);
                            record.setOptions(option);
                            record.setBundle(bundle);
                            record.setCounter(statistics);
                        }
                        return record;
                    }
                });
    }

    public long getPendingReviewId() {
        return pendingReviewId;
    }

    protected abstract boolean hasReviews();

    /**
     * Maps the queue to a case for fetchNextItem: 1 means no reviews, 4 means the group and the
     * remaining ids are both empty, 2 means the current group still has a next id
     * (hasCurrentGroupReviews returns the negation of hasNext), and 3 means the group is used up
     * while more ids remain. The null check must come before the group checks, or a null queue
     * would be dereferenced.
     */
    private int computeState() {
        if (!hasReviews()) {
            return 1;
        } else if (queue == null || queue.isCurrentGroupEmpty()) {
            return 4;
        } else if (!queue.hasCurrentGroupReviews()) {
            return 2;
        } else {
            return 3;
        }
    }

    // 返回项的状态：0 返回单词，1 单词尚未加载，2 加载下一组，3 已全部完成
    public LearningRecord fetchNextItem() {
        // Items survive the fetch that reports a group switch, so callers can still read the
        // finished group, and they are cleared on the next fetch.
        if (needsClear) {
            recentItems.clear();
        }
        needsClear = false;
        // 每次获取新的单词，清空上次失败的单词id
        pendingReviewId = -1L;
        int state = computeState();
        LearningRecord item = new LearningRecord();
        // Case 3 returns status 2, case 2 returns status 0 or 1, and case 4 returns status 3; case
        // 1 sets only the flag and leaves the status unset.
        switch (state) {
            case 3:
                needsClear = true;
                item.setStatus(2).setFlagged(true);
                loadNextGroup();
                break;
            case 1:
                item.setFlagged(false);
                break;
            case 2:
                long reviewId = queue.nextWord();
                // A cached record is returned as the same object with its status reset, so options
                // that recordResult changed on it are kept.
                if (reviewCache != null && reviewCache.containsKey(reviewId)) {
                    item = reviewCache.get(reviewId);
                    item.setStatus(0).setFlagged(true);
                    recentItems.add(item);
                    break;
                }
                // On a cache miss, for example when the prefetch has not reached this id yet, the
                // record is built synchronously and cached.
                Review review = ReviewCache.getInstance().get(currentBookId, reviewId);
                if (review != null) {
                    WordDetailBundle bundle = buildReviewDetail(review);
                    StudyOptions option = buildProgress(
                        review, bundle.getConfig().getDescription());
                    item.setCreatedAt(review.id);
                    item.setOptions(option);
                    item.setBundle(bundle);
                    item.setCounter(statistics);
                    item.setStatus(0).setFlagged(true);
                    reviewCache.put(reviewId, item);
                    recentItems.add(item);
                    break;
                }
                // The review itself is absent, so the item reports not loaded. The id is kept for
                // getPendingReviewId, and the group is rewound so the id can be requested again.
                item.setStatus(1).setFlagged(true);
                pendingReviewId = reviewId;
                queue.back();
                break;
            case 4:
                item.setStatus(3).setFlagged(true);
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Advances the queue by one group of up to 7 ids and prefetches their records without waiting,
     * so fetchNextItem may still build some of them itself.
     */
    public void loadNextGroup() {
        if (queue != null) {
            List<Long> rids = queue.nextGroup();
            // Once the cache holds two groups' worth (2 * 7 = 14 records), it is emptied before
            // refilling, which bounds its size; records still needed are rebuilt on demand.
            if (reviewCache != null && reviewCache.size() >= 2 * 7) {
                reviewCache.clear();
            }
            // Only one prefetch runs at a time; switching groups before the previous prefetch
            // finishes cancels it.
            if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
                loadSubscription.unsubscribe();
            }
            loadSubscription = Observable.from(rids).flatMap(new Func1<Long, Observable<LearningRecord>>() {
                @Override
                public Observable<LearningRecord> call(Long id) {
                    return loadReviewItem(id);
                }
            })
            .subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<LearningRecord>() {
                @Override
                public void onNext(LearningRecord learningRecord) {
                    cacheRecord(learningRecord);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {

                }

                // Keeps any record already cached, such as one fetched and updated by recordResult
                // during the prefetch, so its newer options are not replaced.
                private void cacheRecord(LearningRecord record) {
                    if (reviewCache != null && record != null) {
                        if (!reviewCache.containsKey(record.getCreatedAt())) {
                            reviewCache.put(record.getCreatedAt(), record);
                        }
                    }
                }

            });
            // Each group switch is also the point where stored results are uploaded.
            uploadUnsynced();
        }
    }

    public abstract void recordResult(long reviewId, Result result, long deltaSeconds);

    public List<LearningRecord> getRecentItems() {
        return recentItems;
    }

    /**
     * Gathers the five parts of a word's detail from separate caches; each builder returns an
     * empty holder rather than null when its data is absent.
     */
    private WordDetailBundle buildReviewDetail(Review review) {
        WordDetailBundle bundle = new WordDetailBundle();
        bundle.setConfig(buildVocabulary(review));
        bundle.setEntries(buildExamples(review));
        bundle.setNotes(buildNotes(review));
        bundle.setTexts(buildRoots(review));
        bundle.setAffixes(buildAffixes(review));
        return bundle;
    }

    /**
     * Copies the vocabulary into a StudyPlanConfig. Parts of speech and definitions from the en
     * list go into definitionIds and exampleIds, and those from the cn list go into
     * pronunciationIds and wordIds, aligned pairwise by index. With no vocabulary cached, the
     * config is returned empty.
     */
    private StudyPlanConfig buildVocabulary(Review review) {
        StudyPlanConfig config = new StudyPlanConfig();
        Vocabulary vocabulary = VocabularyRepo.getInstance().loadVocabulary(currentBookId, review.contentId);
        if (vocabulary != null) {
            ArrayList<String> texts1 = new ArrayList<>();
            ArrayList<String> texts2 = new ArrayList<>();
            ArrayList<String> texts3 = new ArrayList<>();
            ArrayList<String> texts4 = new ArrayList<>();
            if (vocabulary.definitions != null && vocabulary.definitions.en != null) {
                for (Vocabulary.Definition e1 : vocabulary.definitions.en) {
                    texts1.add(e1.pos);
                    texts2.add(e1.defn);
                }
            }
            if (vocabulary.definitions != null && vocabulary.definitions.cn != null) {
                for (Vocabulary.Definition e2 : vocabulary.definitions.cn) {
                    texts3.add(e2.pos);
                    texts4.add(e2.defn);
                }
            }
            // Pinned state and the icon URL depend on the review's audio name, not on the
            // vocabulary.
            boolean hasAudio = StringUtils.isNotBlank(review.audioName);
            config.setTitle(vocabulary.idStr);
            config.setPlanId(vocabulary.id);
            config.setDescription(vocabulary.content);
            config.setDefinitionIds(texts1);
            config.setExampleIds(texts2);
            config.setPronunciationIds(texts3);
            config.setWordIds(texts4);
            config.setDailyGoal(vocabulary.numSense);
            config.setUpdatedAt(vocabulary.senseId);
            config.setPinned(hasAudio);
            config.setShowNotes(vocabulary.hasCollinsDefn);
            config.setShowAudio(vocabulary.hasOxfordDefn);
            // The phonetic text follows the session's audio type; any type other than UK uses the
            // US value.
            if (audioType == AudioType.UK) {
                if (vocabulary.pronunciations != null) {
                    config.setCoverUrl(StringUtils.trimToEmpty(vocabulary.pronunciations.uk));
                }
            } else {
                if (vocabulary.pronunciations != null) {
                    config.setCoverUrl(StringUtils.trimToEmpty(vocabulary.pronunciations.us));
                }
            }
            if (hasAudio) {
                config.setIconUrl(AudioFileNames.getAudioFileNameForType(
                    review.audioName, audioType));
            }
        }
        return config;
    }

    /**
     * Picks at most run = 2 examples in priority order: system examples with audio, then learning
     * examples with or without audio, then the system examples without audio that the first pass
     * set aside. For example, system ids giving A (no audio) and B (audio) plus one learning
     * example L yield B then L, and A is used only if fewer than two were found. Ids whose example
     * is not cached are skipped.
     */
    private WordEntryList buildExamples(Review review) {
        List<Example> examples = new ArrayList<>();
        List<Example> withoutAudios = new ArrayList<>();
        int num = 0;
        int run = 2;

        for (Long id : review.sysExampleIds) {
            Example example = ExampleCache.getInstance().get(id);
            if (example == null) {
                continue;
            }
            if (StringUtils.isNotBlank(example.audioName)) {
                examples.add(example);
                num++;
                if (num == run) {
                    break;
                }
            } else {
                withoutAudios.add(example);
            }
        }

        if (num < run) {
            for (Long id : review.learningExampleIds) {
                Example example = ExampleCache.getInstance().get(id);
                if (example == null) {
                    continue;
                }
                examples.add(example);
                num++;
                if (num == run) {
                    break;
                }
            }
        }

        if (num < run) {
            for (Example e : withoutAudios) {
                examples.add(e);
                num++;
                if (num == run) {
                    break;
                }
            }
        }

        List<WordEntry> wordEntries = new ArrayList<>();
        for (Example example : examples) {
            WordEntry item = new WordEntry();
            if (example != null) {
                item.setId(example.id);
                item.setAudioUrl(example.idStr);
                item.setMeaning(example.translation);
                item.setWordWithContext(example.annotation,
                    example.first, example.last,
                    example.mid);
                // Only examples with an audio name get an address, taken from the UK or US variant
                // to match the session setting.
                if (StringUtils.isNotBlank(example.audioName)) {
                    if (audioType == AudioType.UK) {
                        item.setAudioAddr(
                            new MultiAudioAddr(example.audioName,
                                audioType, example.audioAddresses.uk));
                    } else {
                        item.setAudioAddr(
                            new MultiAudioAddr(example.audioName,
                                audioType, example.audioAddresses.us));
                    }
                }
            }
            wordEntries.add(item);
        }

        WordEntryList wordEntryList = new WordEntryList();
        wordEntryList.setEntries(wordEntries);
        return wordEntryList;
    }

    /**
     * Primary notes come from learningNoteIds. Secondary notes come from at most the first 3
     * sharedNoteIds, and a shared entry keeps only its id when the note is not cached or its
     * content is blank.
     */
    private NoteContentGroup buildNotes(Review review) {
        List<NoteContent> selfNotes = new ArrayList<>();
        for (Long userId : review.learningNoteIds) {
            NoteContent entry = new NoteContent();
            Note note = NoteCache.getInstance().get(userId);
            if (note != null) {
                entry.setCollected(true);
                entry.setContent(note.content);
                entry.setNickName(note.nickname);
                entry.setUserId(note.userid).setId(userId);
            }
            // The user's own note, written by currentBookId, goes to the front; others keep
            // their order. An entry is added even when the note is not cached.
            selfNotes.add((note != null && note.userid == currentBookId) ? 0 : selfNotes.size(), entry);
        }
        List<NoteContent> tempNotes = new ArrayList<>();
        if (review.sharedNoteIds != null) {
            for (int i = 0; i < review.sharedNoteIds.size() && i < 3; i++) {
                long userId = review.sharedNoteIds.get(i);
                Note note = NoteCache.getInstance().get(userId);
                NoteContent entry = new NoteContent();
                entry.setId(userId);
                if (note != null && StringUtils.isNotBlank(note.content)) {
                    entry.setCollected(false);
                    entry.setContent(note.content);
                    entry.setNickName(note.nickname);
                    entry.setUserId(note.userid);
                }
                tempNotes.add(entry);
            }
        }
        NoteContentGroup notes = new NoteContentGroup();
        notes.setPrimaryNotes(selfNotes);
        notes.setSecondaryNotes(tempNotes);
        return notes;
    }

    /**
     * Looks the roots up by review id, unlike vocabulary and affixes, which use contentId; each
     * root becomes a content-to-meaningCn pair.
     */
    private TextPairList buildRoots(Review review) {
        List<TextPair> pairs = new ArrayList<>();
        Roots decompositions = RootsCache.getInstance().get(currentBookId, review.id);
        if (decompositions != null && decompositions.roots != null) {
            for (Roots.InnerRoots decomposition : decompositions.roots) {
                TextPair pair = new TextPair();
                pair.setKey(decomposition.content);
                pair.setValue(decomposition.meaningCn);
                pairs.add(pair);
            }
        }
        TextPairList pairList = new TextPairList();
        pairList.setPairs(pairs);
        return pairList;
    }

    /**
     * Leaves the data empty unless the cached affix has a non-null affix field.
     */
    private AffixesData buildAffixes(Review review) {
        AffixesData affixesData = new AffixesData();
        Affix affix = AffixCache.getInstance().get(currentBookId, review.contentId);
        if (affix != null) {
            if (affix.affix != null) {
                affixesData.setAffixesData(affix);
            }
        }
        return affixesData;
    }

    /**
     * dailyLimit carries the review status and reviewedCount carries the retention; recordResult
     * in the subclass reads and updates these same two fields.
     */
    private StudyOptions buildProgress(Review review, String word) {
        StudyOptions option = new StudyOptions();
        option.setDailyLimit(review.reviewStatus);
        option.setReviewedCount(review.retention);
        option.setEnabled(isAlphabetic(word));
        return option;
    }

    /**
     * True only for non-blank text whose trimmed characters are all letters. For example, " apple
     * " passes, "ice-cream" fails on the hyphen, and a null or blank word fails.
     */
    private boolean isAlphabetic(String word) {
        if (!StringUtils.isBlank(word)) {
            word = StringUtils.trim(word);
            for (int i = 0, size = word.length(); i < size; i++) {
                if (!Character.isLetter(word.charAt(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends every stored sync entry for currentBookId in one request and replaces any upload still
     * running; it does nothing when offline or when nothing is stored.
     */
    private void uploadUnsynced() {
        if (!MiscUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            return;
        }
        final List<ReviewSyncData> unsynced = ReviewSyncCache.getInstance().getAll(currentBookId);
        if (unsynced == null || unsynced.isEmpty()) {
            return;
        }
        if (syncSubscription != null && !syncSubscription.isUnsubscribed()) {
            syncSubscription.unsubscribe();
        }
        syncSubscription = BdcReviewApiService.getInstance(AppContextHolder.getContext()).syncReview(unsynced)
            .subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<JsonElement>() {
                @Override
                public void onSuccess(JsonElement response) {
                    clearSynced(response);
                }

                // Passes the same snapshot that was sent to remove, rather than reading the cache
                // again.
                private void clearSynced(JsonElement response) {
                    ReviewSyncCache.getInstance().remove(currentBookId, unsynced);
                }
            });
    }

    /**
     * Stops the prefetch, the upload and every reload or result chain. clear() leaves the
     * composite usable, so work can still be added afterwards.
     */
    public void cancelSubscriptions() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        if (syncSubscription != null && !syncSubscription.isUnsubscribed()) {
            syncSubscription.unsubscribe();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
