/*
 * Drives an example-sentence study session. Finished sentence ids restored from
 * ExampleTestSentenceCache on create are merged with ids marked finished during study. These are
 * uploaded before each fetch of the next sentence group, and any still unsent are written back to
 * the cache on destroy. Fetched sentences go into a queue deduplicated by first-example id;
 * nextSentence pops from it and starts a background prefetch when it runs low. groupState keeps
 * loads from overlapping, and network callbacks are observed on the main thread.
 */
package com.solvilix.words.learning.exampletest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.ExampleTestApiService;
import com.solvilix.words.common.model.ExampleSentence2;
import com.solvilix.words.common.model.ExampleSentenceResponse;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.SentenceCursor;
import com.solvilix.words.learning.cache.ExampleTestSentenceCache;
import com.solvilix.words.learning.exampletest.sentence.SentenceFlashCardController;
import com.solvilix.words.misc.cview.LearnProgressBar;
import com.solvilix.words.misc.cview.ProgressBar;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.schedulers.Schedulers;

/**
 * Study activity for example test.
 */
public class ExampleTestActivity extends WordsActivity {
  // ui
  private LearnProgressBar progressBar;
  /**
   * Full-page loading, content and failure views used while the first group loads; its failure
   * retry starts a forced load.
   */
  private IndicatorWrapper indicator;
  // adapter
  private SentenceFlashCardController adapter;
  /**
   * Moves to 1 when a load starts, back to 2 after a failed request or a non-empty group, and to 3
   * on an empty group, after which no load starts again; 0 is only the start value.
   */
  private int groupState = 0;// 0 ready, 1 loading, 2 idle, 3 finished
  /**
   * Set when a forced load is asked for while a background load is running.
   */
  private boolean pendingForce = false;
  /**
   * True until the first group arrives: it selects the full-page indicator over the progress
   * dialog, decides whether errors show the failure page, and lets the first response set the
   * progress counts.
   */
  private boolean firstGroup = true;
  /**
   * Progress tallies, where read holds unfinished and listen holds finished sentences, shifted one
   * at a time by markFinished.
   */
  private ReviewCounter counter = new ReviewCounter();

  // for study
  private Set<Long> finishedIds = new HashSet<>();
  /**
   * Finished ids the server has not yet accepted; each is also in finishedIds, is removed once an
   * upload succeeds, and is saved to the cache on destroy.
   */
  private List<Long> pendingIds = new ArrayList<>();
  /**
   * Every example id ever queued, so a sentence returned again by a later fetch is not queued
   * twice.
   */
  private Set<Long> exampleIds = new HashSet<>();
  private List<ExampleSentenceResponse.Sentence> sentenceQueue = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_example_sentence_test);
    progressBar = (LearnProgressBar) findViewById(R.id.example_sentence_progress_bar);
    indicator = (IndicatorWrapper) findViewById(R.id.indicator);
    indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
      @Override public void onHandleFailure() {
        loadNextGroup(true);
      }
    });
    // Defaults to 1 when the intent carries no mode; newIntent sets it.
    int mode = getIntent().getIntExtra("mode", 1);
    adapter = new SentenceFlashCardController(this, mode);
    // load last state
    loadPendingIds();
    // Restoring ids first means the first load uploads them before fetching, and marks them
    // finished so markFinished will not count them again.
    loadNextGroup(true);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Ids still unsubmitted when the activity goes away, including those from an upload cancelled
    // by the DESTROY binding, are kept for the next session.
    savePendingIds();
  }

  private void savePendingIds() {
    // An empty list is not written, so the cache cleared by loadPendingIds is left as it is.
    if (pendingIds == null || pendingIds.isEmpty()) return;
    Long userId = UserStore.getUserId(this);
    ExampleTestSentenceCache.getInstance().save(userId, pendingIds);
  }

  private void loadPendingIds() {
    Long userId = UserStore.getUserId(this);
    List<Long> ids = ExampleTestSentenceCache.getInstance().get(userId);
    if (ids == null || ids.isEmpty()) return;
    for (Long id : ids) {
      finishedIds.add(id);
      pendingIds.add(id);
    }
    // Clearing right after restoring avoids restoring the same ids twice; they are written back on
    // destroy if still pending.
    ExampleTestSentenceCache.getInstance().clear(userId);
  }

  /**
   * Provides the next sentence to study.
   */
  public SentenceCursor nextSentence() {
    // Index 1 carries a sentence, 2 means every group is loaded and the queue is empty, 3 means
    // the caller must wait while a forced load runs.
    SentenceCursor cursor = new SentenceCursor();
    if (!sentenceQueue.isEmpty()) {// next sentence available
      cursor.setIndex(1);
      ExampleSentenceResponse.Sentence s = sentenceQueue.remove(0);
      cursor.setSentence(new ExampleSentence2(s));
      log("[Example Test] next sentence: " + cursor.getSentence().annotation);
      // Prefetch without loading UI once fewer than three remain, e.g. a queue of 3 drops to 2
      // here and starts a background load, which does nothing if one is already running.
      if (sentenceQueue.size() < 3) {
        loadNextGroup(false);
      }
    } else if (groupState == 3) {// queue is empty, and no more data
      cursor.setIndex(2);
    } else {// queue is empty, but there may be sentences
      cursor.setIndex(3);
      // A forced load shows the loading state and, if a background load is already running, sets
      // pendingForce so that load advances the adapter when it returns.
      loadNextGroup(true);
    }
    log("[Example Test] next sentence queue size, current size: " + sentenceQueue.size());
    log("[Example Test] next sentence status: " + cursor.getIndex());
    return cursor;
  }

  /**
   * Marks an example as finished.
   */
  public void markFinished(long exampleId) {
    // Repeated or restored ids are ignored, so the counter moves once per sentence.
    if (!finishedIds.contains(exampleId)) {
      finishedIds.add(exampleId);
      pendingIds.add(exampleId);
      // move 1 item from read to listen
      counter.setReadCount(counter.getReadCount() - 1);
      counter.setListenCount(counter.getListenCount() + 1);
      int max = counter.getMaxCount();
      int read = counter.getReadCount();
      int listen = counter.getListenCount();
      int write = counter.getWriteCount();
      int speak = counter.getSpeakCount();
      // E.g. read 15 and listen 5 become read 14 and listen 6, and the bar is redrawn from all
      // five counts.
      ProgressBar.ProgressListener2 listener2 = new ProgressBar.ProgressListener2(max, read, listen, write, speak);
      updateProgressBar(listener2);
    }
  }

  public void openFinishedPage() {
    startActivity(new Intent(this, ExampleTestFinishedActivity.class));
    // Finishing keeps this activity out of the back stack behind the finished page.
    finish();
  }

  private void loadNextGroup(boolean force) {
    // Once the end of the data is reached, no further load is started.
    if (groupState == 3) return;
    // Only forced loads show loading UI, even when they join a load that is already running.
    if (force) {
      showLoadingState();
    }
    // A call made during a load sends no second request; a forced one is remembered for the
    // running load.
    if (groupState != 1) {
      groupState = 1;// loading, avoid duplicate loading
      submitStudyData(force);// upload pendingIds as necessary
    } else if (force) {
      pendingForce = true;
    }
    log("[Example Test] nextGroup");
  }

  public void showLoading() {
    if (indicator != null) indicator.showLoading();
  }

  private void showContent() {
    if (indicator != null) indicator.showContent();
  }

  private void showFailure() {
    if (indicator != null) indicator.showFailure();
  }

  /**
   * Submits pending finished sentence ids, then fetches the next group.
   */
  private void submitStudyData(final boolean force) {
    // With nothing to upload the fetch starts at once; otherwise it waits for the upload to
    // succeed.
    if (pendingIds.isEmpty()) {// no data to upload
      fetchNextGroup(force);
    } else {
      // Ids marked finished while the upload is in flight are not in this snapshot, so they stay
      // pending after the removal below.
      final List<Long> ids = new ArrayList<>(pendingIds);// make a copy
      ExampleTestApiService.getInstance(this).submitExampleSentenceRecord(ids)
          .subscribeOn(Schedulers.io())
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .compose(bindUntilEvent(ActivityEvent.DESTROY))// ensure it will be cancelled when activity is destroyed
          .subscribe(new SBRespHandler() {
            @Override public void onSuccess(Object data) {
              handleUploadResponse((JsonElement) data);
            }

            public void handleUploadResponse(JsonElement element) {
              for (long id : ids) {
                // remove them from pending so we have an absolute guarantee, that
                // means, pendingIds only contains not-submitted finished sentences
                Iterator<Long> iterator = pendingIds.iterator();
                while (iterator.hasNext()) {
                  // The Long from the iterator is unboxed for this comparison, so ids match by
                  // value.
                  if (iterator.next() == id) {
                    iterator.remove();
                  }
                }
              }
              fetchNextGroup(force);
            }

            @Override public void onFailure(RespException e) {
              // On upload failure no fetch is made and the ids stay pending for the next load;
              // errors show only if some caller forced this load.
              groupState = 2;// back to idle
              if (force || pendingForce) handleError(e);
              pendingForce = false;
              log("[Example Test] upload  study data failed");
            }
          });
      log("[Example Test] submitData");
    }
  }

  private void fetchNextGroup(final boolean force) {
    // Runs while groupState is 1; fillQueue sets it to 2 or 3 on success, and onFailure resets it
    // to 2.
    ExampleTestApiService.getInstance(this).getExampleSentences()
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))// ensure it will be cancelled when activity is destroyed
        .subscribe(new SBRespHandler() {
          @Override public void onSuccess(Object data) {
            handleFetchResponse((ExampleSentenceResponse) data);
          }

          public void handleFetchResponse(ExampleSentenceResponse response) {
            // Only the first response seeds the counter, e.g. total 20 and finishedCount 5 give
            // max 20, listen 5 and read 15; later groups leave it to markFinished.
            if (firstGroup) {
              counter.setMaxCount(response.total);
              counter.setListenCount(response.finishedCount);
              counter.setReadCount(response.total - response.finishedCount);
              int max = counter.getMaxCount();
              int read = counter.getReadCount();
              int listen = counter.getListenCount();
              int write = counter.getWriteCount();
              int speak = counter.getSpeakCount();
              ProgressBar.ProgressListener2 listener2 = new ProgressBar.ProgressListener2(max, read, listen, write, speak);
              updateProgressBar(listener2);
            }
            fillQueue(response.contents);
            // The adapter advances only when some caller waited for this load; pendingForce is
            // cleared after any success or failure.
            refreshAdapter(force || pendingForce);
            pendingForce = false;
            showContentState();
            firstGroup = false;
          }

          @Override public void onFailure(RespException e) {
            groupState = 2;// back to idle
            if (force || pendingForce) handleError(e);
            pendingForce = false;
            log("[Example Test] download next group failed");
          }
        });
  }

  private void showLoadingState() {
    // The first group uses the full-page indicator; later groups use a progress dialog.
    if (firstGroup) showLoading(); else showProgressDialog();
  }

  private void showContentState() {
    if (firstGroup) showContent(); else dismissProgressDialog();
  }

  private void handleError(RespException e) {
    // The message becomes a toast unless the common handler consumes it; the failure page, with
    // its retry, appears only before the first group.
    if (!handleCommonException(e)) showToast(e.getMessage());
    if (firstGroup) showFailure();
  }

  private void fillQueue(List<ExampleSentenceResponse.Sentence> contents) {
    // An empty group ends loading for good: groupState 3 stops loadNextGroup and makes
    // nextSentence return index 2 once the queue drains.
    if (contents.isEmpty()) {
      groupState = 3;// no more data to load
      log("[Example Test] fill study queue over, no more data");
    } else {
      for (ExampleSentenceResponse.Sentence s : contents) {
        // Deduplication uses the id of the first example of each sentence.
        long id = s.examples.get(0).id;
        if (!exampleIds.contains(id)) {
          exampleIds.add(id);
          sentenceQueue.add(s);
        }
      }
      log("[Example Test] fill study queue over, current size: " + sentenceQueue.size());
      groupState = 2;
    }
  }

  private void refreshAdapter(boolean force) {
    // Advancing only on waited-for loads keeps background prefetches from moving the controller.
    if (force && adapter != null) adapter.advance();
  }

  public static Intent newIntent(Context context, int mode) {
    Intent intent = new Intent(context, ExampleTestActivity.class);
    intent.putExtra("mode", mode);
    return intent;
  }

  private void updateProgressBar(ProgressBar.ProgressListener2 listener2) {
    // This local map shadows the counter field; the bar gets its four totals from listener2.
    Map<LearnProgressBar.Type, Integer> counter = new HashMap<>();
    counter.put(LearnProgressBar.Type.SUCCESS, listener2.getSuccessCount());
    counter.put(LearnProgressBar.Type.RE_LEARN, listener2.getRelearnCount());
    counter.put(LearnProgressBar.Type.UN_LEARN, listener2.getUnlearnCount());
    counter.put(LearnProgressBar.Type.FAIL, listener2.getFailCount());
    progressBar.setCount(counter);
  }
}
