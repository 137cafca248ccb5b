/*
 * Implements the pretest service by handing each fetch or submit to a shared API service
 * singleton, obtained with the application context, and returning its Observable unchanged. Its
 * three trace methods send events for starting the test, viewing the result and starting to learn.
 * All three use the same event name and the current user's id, and they differ only in their
 * location, action and object id entries.
 */
package com.solvilix.words.pretest.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.biz.common.UserCache;
import com.solvilix.tools.logger.trace.BayTraceLogger;
import com.solvilix.words.common.api.service.BdcVocabularyApiService;
import com.solvilix.words.common.api.service.DailyInitApiService;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.PretestResponse;
import com.solvilix.words.common.model.PretestVocabulary;
import com.solvilix.words.common.model.UserWordbookPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class PretestServiceImpl extends AbstractPresenter implements PretestService {

  @Override
  public Observable<List<PretestVocabulary>> fetchVocabulary(String source) {
    return BdcVocabularyApiService.getInstance(AppContextHolder.getContext())
        .getPretestVocabularies(source);
  }

  @Override
  public Observable<PretestResponse> submitPretest(PretestRequest request) {
    // Sends the source and the three lists; the fail streak is not part of the submission.
    return BdcVocabularyApiService.getInstance(AppContextHolder.getContext())
        .submitPretestResult(request.getSource(), request.getPassedRanks(), request.getRanks(),
            request.getFailedPks());
  }

  @Override
  public Observable<JsonElement> fetchStatus() {
    // Fetching status here means asking the wordbook service to update the pretest wordbooks, and
    // the JSON reply is passed on without being parsed.
    return WordbookService.getInstance(AppContextHolder.getContext()).updatePretestWordbooks();
  }

  @Override
  public void traceStartTest(long id) {
    Context context = AppContextHolder.getContext();
    Map<String, String> traceMap = new HashMap();
    traceMap.put("location", "pre_wordtest");
    traceMap.put("action", "start_test");
    // The id is stored as its decimal text, because every value in the trace map is a string.
    traceMap.put("object_id", String.valueOf(id));
    BayTraceLogger.getInstance(context)
        .trace("words_after_register", UserCache.getUserId(context),
            traceMap, true);
  }

  @Override
  public void traceStartLearning(long id) {
    Context context = AppContextHolder.getContext();
    Map<String, String> traceMap = new HashMap();
    traceMap.put("location", "pre_wordtest_finish");
    traceMap.put("action", "start_learning");
    traceMap.put("object_id", String.valueOf(id));
    BayTraceLogger.getInstance(context)
        .trace("words_after_register", UserCache.getUserId(context),
            traceMap, true);
  }

  @Override
  public Observable<UserWordbookPage> fetchWordbookPage() {
    // Asks for the user's wordbooks with the fixed arguments 10 and 1, and the presenter later
    // scans that page for the active book.
    return WordbookService.getInstance(AppContextHolder.getContext())
        .fetchUserWordbooksKindOne(10, 1);
  }

  @Override
  public Observable<Init> fetchInit() {
    return DailyInitApiService.getInstance(AppContextHolder.getContext()).getDailyInitInfo();
  }

  @Override
  public void traceViewResult() {
    Context context = AppContextHolder.getContext();
    // Unlike the other two traces, this event carries no object_id entry.
    Map<String, String> traceMap = new HashMap();
    traceMap.put("location", "pre_wordtest_finish");
    traceMap.put("action", "view");
    BayTraceLogger.getInstance(context)
        .trace("words_after_register", UserCache.getUserId(context),
            traceMap, true);
  }
}
