/*
 * Bridges a study cache and a learning controller: it turns today's review list into word sources,
 * fills each source with retention, flags and additions from cached review data, and writes
 * results back after each session. isReady rebuilds the shared source list, merging in any anchor
 * sources, starts the controller and preloads up to seven entries; the isReadyWithCallback path
 * fills sources either at once or after a cache wait. prepare adjusts the reviewed count from the
 * source state and saves it asynchronously, and onFinish preloads again and uploads pending review
 * records when the network is up. userId, audioType and dailyLimit are read once in the
 * constructor; reset drops the context and cancels the sync and the repository.
 */
package com.solvilix.words.learning.study.cache.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.common.api.service.BdcReviewApiService;
import com.solvilix.words.common.model.StudyOptions;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.common.model.WordEntryList;
import com.solvilix.words.home.thiz.prefs.StatsPrefs;
import com.solvilix.words.learning.cache.ReviewSyncCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.cache.StudyCache;
import com.solvilix.words.learning.study.cache.StudyLoader;
import com.solvilix.words.learning.study.manager.ILearnSession;
import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.LearnController;
import com.solvilix.words.learning.study.manager.LearnMode;
import com.solvilix.words.learning.study.manager.StateCounter;
import com.solvilix.words.learning.study.manager.data.AudioAddition;
import com.solvilix.words.learning.study.manager.data.ExampleCnAddition;
import com.solvilix.words.learning.study.manager.data.ExampleEnAddition;
import com.solvilix.words.learning.study.manager.data.ExplanationCnAddition;
import com.solvilix.words.learning.study.manager.data.ExplanationEnAddition;
import com.solvilix.words.learning.study.manager.data.IAddition;
import com.solvilix.words.learning.study.manager.data.RootAddition;
import com.solvilix.words.learning.study.manager.source.group.WordGroupSource;
import com.solvilix.words.learning.study.manager.source.word.WordSource;
import com.solvilix.words.learning.study.manager.source.word.WordSourceState;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.utils.StudyLog;
import com.solvilix.words.misc.cview.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * 此类仅作为{@link StudyCache} 和 {@link LearnController} 之间的桥接
 */

public class StudyDataManager implements StudyLoader {

  /**
   * Supplies the target level, listen-mode flag and play count that pick the learn mode and the
   * additions.
   */
  private StudyModel studyConfig;
  /**
   * Rebuilt by isReady and replaced wholesale by prepare; onFinish preloads from its first seven
   * ids.
   */
  private final List<ISource> sourceList = new ArrayList<>();

  private final StudyCache repository = new StudyCacheImpl();
  private long userId;
  private AudioType audioType = AudioType.US;

  /**
   * -1 means no limit; when positive it caps the reviewed count written back in prepare.
   */
  private int dailyLimit = -1;

  private Context context;
  /**
   * Upload of pending review records; at most one is kept, so a new finish unsubscribes the
   * previous one first.
   */
  private Subscription subscription;

  public StudyDataManager(Context context, StudyModel config) {
    this.context = context;
    userId = UserStore.getUserId(context);
    audioType = BdcSettingStore.getAudioType(context);
    studyConfig = config;
    dailyLimit = BdcSettingStore.getTargetRetention(context);
  }

  /**
   * Returns false without touching the controller when today's reviews are missing or empty;
   * otherwise returns true after handing the rebuilt list to the controller.
   */
  @Override
  public boolean isReady(LearnController controller, ISource anchor) {

    List<TodayReview> todayReviews = TodayReviewCache.getInstance().get(userId);
    if (todayReviews == null || todayReviews.isEmpty()) {
      log("today review is null or empty, return");
      return false;
    }

    // Only targetLevel 2 selects spell mode; every other value gives normal mode.
    LearnMode learnMode = studyConfig.getBdcSetting().targetLevel == 2 ? LearnMode.SPELL : LearnMode.NORMAL;

    // Every source starts not ready, so its data must be filled before use.
    sourceList.clear();
    for (TodayReview item : todayReviews) {
      WordSource s = new WordSource();
      s.setId(item.reviewId);
      s.setSourceState(codeToState(item.status));
      s.setReady(false);
      sourceList.add(s);
    }

    // Anchor sources replace the fresh entries with the same id so their existing state survives,
    // e.g. a group holding ids 5 and 9 over a list 3,5,7,9 replaces positions 1 and 3.
    if (anchor != null) {
      if (anchor instanceof WordSource) {
        for (int i = 0; i < sourceList.size(); i++) {
          // Ids are compared with equals, so boxed Long values match by value, not by identity.
          if (((WordSource) sourceList.get(i)).getId().equals(anchor.getId())) {
            sourceList.set(i, anchor);
          }
        }
      } else if (anchor instanceof WordGroupSource) {
        // Indexes the group's members by id so each list entry needs one lookup instead of a scan
        // of the group.
        LongSparseArray<WordSource> array = new LongSparseArray<>();
        for (ISource item : ((WordGroupSource) anchor).getSourceList()) {
          array.put((Long) item.getId(), (WordSource) item);
        }
        for (int i = 0; i < sourceList.size(); i++) {
          WordSource ws = (WordSource) sourceList.get(i);
          if (array.get(ws.getId()) != null) {
            sourceList.set(i, array.get(ws.getId()));
          }
        }
      }
    }

    Bundle param = new Bundle();
    param.putSerializable("ExtraKeys.RuntimeParams.LEARN_MODE", learnMode);
    param.putBoolean("ExtraKeys.RuntimeParams.CAN_LISTEN", studyConfig.isListenModeEnabled());

    // The preload is issued between start and stop, after the controller has received the complete
    // list.
    controller.start(param, sourceList, anchor);

    // 预加载前七个学习内容
    repository.preload(getFirstSeveralIds(sourceList), userId, audioType, true);

    controller.stop();
    return true;
  }

  @Override
  public ProgressBar.ProgressListener2 createProgressListener(StateCounter counter) {
    // Discarded and successful sources are shown together as done, but only successes are stored
    // as passed: with 5 successes and 2 discards the bar shows 7 done while the stored count is 5.
    int total = counter.getSourceCount(WordSource.class);
    int todo = counter.getStateCount(WordSourceState.UN_LEARN);
    int success = counter.getStateCount(WordSourceState.SUCCESS);
    int again = counter.getStateCount(WordSourceState.FAIL);
    int again2 = counter.getStateCount(WordSourceState.RE_LEARN);
    int discard = counter.getStateCount(WordSourceState.DISCARD);
    ProgressBar.ProgressListener2 progressListener = new ProgressBar.ProgressListener2(total, todo, discard + success, again, again2);
    StatsPrefs.setNumPassed(AppContextHolder.get(), success);
    return progressListener;
  }

  /**
   * Captures the source id and state code at the start of prepare; DISCARD shares code 1 with
   * SUCCESS, so the extra flag is what tells them apart.
   */
  private static class SourceSnapshot {

    long wordId;
    int state;
    boolean discarded;

    SourceSnapshot(WordSource source) {
      wordId = source.getId();
      state = stateToCode(source.getSourceState());
      discarded = source.getSourceState() == WordSourceState.DISCARD;
    }
  }

  /**
   * Group sources complete at once without any write; for a single word, a cache miss waits for
   * the data and re-runs prepare with the same arguments, and a failed wait completes without
   * saving.
   */
  @Override
  public void prepare(List<ISource> sourceList, ILearnSession session, StudyCache.Completion completion) {
    ISource origin = session.getSource();

    this.sourceList.clear();
    this.sourceList.addAll(sourceList);

    if (origin instanceof WordGroupSource) {
      if (completion != null) {
        completion.onDone();
      }
      return;
    }
    WordSource source = (WordSource) origin;
    SourceSnapshot snapshot = new SourceSnapshot(source);

    CachedReview review = repository.getOrLoad(source.getId(), userId, audioType);
    if (review == null) {
      final List<ISource> pendingList = new ArrayList<>(sourceList);
      final ILearnSession pendingSession = session;
      final StudyCache.Completion pendingCompletion = completion;
      List<Long> ids = new ArrayList<>();
      ids.add(source.getId());
      repository.waitData(ids, userId, audioType, new StudyCache.WaitCallback() {
        @Override
        public void onSuccess() {
          prepare(pendingList, pendingSession, pendingCompletion);
        }

        @Override
        public void onError(Throwable e) {
          if (pendingCompletion != null) {
            pendingCompletion.onDone();
          }
        }
      });
      return;
    }
    StudyOptions info = review.getReviewInfo();
    if (info != null) {

      // Passes the snapshot's state code (0 to 3) to setDailyLimit before the count is adjusted.
      review.getReviewInfo().setDailyLimit(snapshot.state);
      // A discarded word reviewed at most once is set to 100; otherwise it is set to dailyLimit
      // when one is configured; a plain success adds exactly one, e.g. 3 becomes 4.
      if (snapshot.discarded) {
        if (info.getReviewedCount() <= 1) {
          info.setReviewedCount(100);
        } else {
          if (dailyLimit != -1) {
            info.setReviewedCount(dailyLimit);
          }
        }
      } else if (snapshot.state == 1) {
        // 只增加1次
        info.setReviewedCount(info.getReviewedCount() + 1);
      }

      // 100 is exempt from the cap; otherwise with dailyLimit 5 a count of 6 is cut to 5, and a
      // limit of 0 or -1 caps nothing.
      if (info.getReviewedCount() != 100 && info.getReviewedCount() > dailyLimit && dailyLimit > 0) {
        info.setReviewedCount(dailyLimit);
      }

    }

    // The completion is handed to the repository, so the caller is told only when the asynchronous
    // update finishes.
    repository.updateAsync(userId, review, source, session.getSessionDuration(), completion);
  }

  @Override
  public void onFinish() {
    repository.preload(getFirstSeveralIds(sourceList), userId, audioType, true);
    // Skipped after reset, which nulls the context, and when offline; pending records stay cached
    // for a later finish.
    if (context != null && MiscUtils.isNetworkAvailable(context)) {
      final List<ReviewSyncData> ids = ReviewSyncCache.getInstance().getAll(userId);
      if (ids != null && !ids.isEmpty()) {
        if (subscription != null && !subscription.isUnsubscribed()) {
          subscription.unsubscribe();
        }
        // The request runs on the io scheduler.
        subscription = BdcReviewApiService.getInstance(context)
            .syncReview(ids)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(new SBRespHandler() {
              @Override
              public void onSuccess(Object data) {
                onSynced((JsonElement) data);
              }

              // Only this success path removes the uploaded batch, so a failed upload leaves the
              // records for the next attempt.
              public void onSynced(JsonElement data) {
                ReviewSyncCache.getInstance().remove(userId, ids);
              }
            });
      }
    }
  }

  @Nullable
  @Override
  public CachedReview getCached(long reviewId) {
    // May return null when the review has not been loaded yet.
    return repository.getOrLoad(reviewId, userId, audioType);
  }

  @Override
  public void reset() {
    // Clearing the context also stops later onFinish calls from uploading.
    context = null;
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }
    repository.cancel();
  }

  @Override
  public boolean isReadyWithCallback(LearnController controller, ISource anchor, @NonNull ResultCallback callback) {
    // The anchor's type picks the path; true means data was filled synchronously, false means the
    // caller waits for callbacks or the type is unknown.
    if (callback == null) {
      throw new IllegalArgumentException("PrepareDataCallback must not be null");
    }

    log("prepare data." + anchor.toString());
    if (anchor instanceof WordSource) {
      return prepareWordSource(controller, (WordSource) anchor, callback);
    } else if (anchor instanceof WordGroupSource) {
      return prepareWordGroupSource(controller, (WordGroupSource) anchor, callback);
    }

    log("unknown source " + anchor.toString());
    return false;
  }

  /**
   * 准备单个词汇(不是集合模式)
   */
  private boolean prepareWordSource(final LearnController controller, final WordSource source, final ResultCallback callback) {
    // On a miss the caller first gets onSuccess, then onWaiting once the data arrives and the
    // source is filled with notify on; on a hit nothing is called back.
    CachedReview data = repository.getOrLoad(source.getId(), userId, audioType);

    if (data == null) {
      callback.onSuccess();
      List<Long> ids = new ArrayList<>();
      ids.add(source.getId());
      repository.waitData(ids, userId, audioType, new StudyCache.WaitCallback() {
        @Override
        public void onSuccess() {
          callback.onWaiting();
          CachedReview review = getCached(source.getId());
          fillSourceData(review, controller, source, true);
        }

        @Override
        public void onError(Throwable e) {
          callback.onError(e);
        }
      });
      return false;
    }

    // 单词已经加载好,填充AdditionList/Extra/Retention
    fillSourceData(data, controller, source, true);
    return true;
  }

  /**
   * 准备词汇集合
   */
  private boolean prepareWordGroupSource(final LearnController controller, final WordGroupSource groupSource, final ResultCallback callback) {
    // Cached members are filled immediately with notify off; only the missing ids are waited for.
    final List<Long> pendingIds = new ArrayList<>(); // 待加载的items

    for (ISource item : groupSource.getSourceList()) {
      CachedReview data = repository.getOrLoad((Long) item.getId(), userId, audioType);
      if (data != null) {
        fillSourceData(data, controller, item, false);
      } else {
        pendingIds.add((Long) item.getId());
      }
    }
    // With every member cached, the controller is stopped once and no callback is invoked.
    if (pendingIds.isEmpty()) {
      controller.stop();
      return true; // 都准备好了
    } else {
      callback.onSuccess();
      repository.waitData(pendingIds, userId, audioType, new StudyCache.WaitCallback() {
        @Override
        public void onSuccess() {
          // Fills only the members that were pending, then stops the controller a single time
          // before signalling onWaiting.
          for (ISource item : groupSource.getSourceList()) {
            long id = (Long) item.getId();
            if (pendingIds.contains(id)) {
              CachedReview review = getCached(id);
              fillSourceData(review, controller, item, false);
            }
          }
          controller.stop();
          callback.onWaiting();
        }

        @Override
        public void onError(Throwable e) {
          callback.onError(e);
        }
      });
      return false;
    }
  }

  @Override
  public void onLoaded(Long reviewId) {
    List<Long> ids = new ArrayList<>();
    ids.add(reviewId);
    // Preloads one id with the final flag false, unlike the list preloads elsewhere, which pass
    // true.
    repository.preload(ids, userId, audioType, false);
  }

  /**
   * 将 retention 以及 addition 等填充到 source 中，以供控制器调度
   */
  private void fillSourceData(CachedReview review, LearnController controller, ISource source, boolean notify) {
    // Retention comes from the reviewed count adjusted in prepare; the source becomes ready only
    // after its additions and an empty extras bundle are set.
    source.setRetention(review.getReviewInfo().getReviewedCount());
    source.setSingleWord(review.getReviewInfo().isEnabled());
    source.setAdditionList(buildAdditions(studyConfig, review));
    source.setExtra(new Bundle());
    source.setReady(true);
    // Single words stop the controller here; groups pass false and stop once after all members are
    // filled.
    if (notify) {
      controller.stop();
    }
  }

  /**
   * 获取前七个 source 的 id
   */
  private static List<Long> getFirstSeveralIds(final List<ISource> sources) {
    List<ISource> anchors = new ArrayList<>();
    // subList returns a view, e.g. ten sources give the first seven ids, three give all three and
    // an empty list gives none.
    anchors = sources.size() <= 7 ? sources.subList(0, sources.size()) : sources.subList(0, 7);
    List<Long> ids = new ArrayList<>();
    for (ISource s : anchors) {
      ids.add((Long) s.getId());
    }
    return ids;
  }

  /**
   * DISCARD maps to 1 like SUCCESS, so a round trip through codeToState turns a discarded word
   * into SUCCESS; the final throw also satisfies the compiler's return check.
   */
  private static int stateToCode(WordSourceState state) {
    switch (state) {
      case UN_LEARN:
        return 0;
      case SUCCESS:
        return 1;
      case RE_LEARN:
        return 2;
      case FAIL:
        return 3;
      case DISCARD:
        return 1;
    }
    throw new RuntimeException();
  }

  /**
   * Any code outside 0 to 3 falls back to UN_LEARN instead of failing.
   */
  private static WordSourceState codeToState(int code) {
    switch (code) {
      case 0:
        return WordSourceState.UN_LEARN;
      case 1:
        return WordSourceState.SUCCESS;
      case 2:
        return WordSourceState.RE_LEARN;
      case 3:
        return WordSourceState.FAIL;
    }

    return WordSourceState.UN_LEARN;
  }


  /**
   * Additions are appended in a fixed order: audio, root, English example, Chinese example,
   * English explanation, Chinese explanation, each only when its data check passes.
   */
  private static List<IAddition> buildAdditions(@NonNull StudyModel model, @NonNull CachedReview review) {
    List<IAddition> results = new ArrayList<>();
    if (review.getStudyData().getConfig().isPinned()) {
      results.add(new AudioAddition());
    }
    int playCount = model.getPlayCount();
    // Root help needs a play count of 1 or 2 and at least one text pair.
    boolean test1 = playCount == 2 || playCount == 1;
    boolean test2 = review.getStudyData().getTexts().getPairs().size() > 0; // 是否有词根
    if (test1 && test2) {
      results.add(new RootAddition());
    }

    WordEntryList wordEntryList = review.getStudyData().getEntries();
    // Only the first entry is checked; an absent or empty entry list adds neither example.
    if (wordEntryList != null && wordEntryList.getEntries() != null && wordEntryList.getEntries().size() >= 1) {
      WordEntry wordEntry = wordEntryList.getEntries().get(0);
      if (!TextUtils.isEmpty(wordEntry.getWord())) {
        results.add(new ExampleEnAddition());
      }
      if (!TextUtils.isEmpty(wordEntry.getMeaning())) {
        results.add(new ExampleCnAddition());
      }
    }

    StudyPlanConfig config = review.getStudyData().getConfig();
    // Only the first id of each list decides; a list whose first id is empty adds nothing even if
    // later ids are set.
    if (config != null &&
        config.getExampleIds() != null &&
        !config.getExampleIds().isEmpty() &&
        !TextUtils.isEmpty(config.getExampleIds().get(0))) {
      results.add(new ExplanationEnAddition());
    }

    if (config != null &&
        config.getWordIds() != null &&
        !config.getWordIds().isEmpty() &&
        !TextUtils.isEmpty(config.getWordIds().get(0))) {
      results.add(new ExplanationCnAddition());
    }
    return results;
  }

  private static void log(String message) {
    // Locale.US keeps the formatted prefix independent of the device locale.
    StudyLog.log(String.format(Locale.US, "[StudyDataManager] %s", message));
  }

}
