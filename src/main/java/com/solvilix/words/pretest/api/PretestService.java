/*
 * Declares the data, submission and tracing operations that the pretest presenter relies on,
 * together with the request object that collects answers while a test runs. During a test,
 * PretestRequest gathers the ranks of the words shown, the ranks answered correctly and the pks
 * answered wrongly, and it tracks a run of consecutive failures. submitPretest then sends that
 * request.
 */
package com.solvilix.words.pretest.api;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.PretestResponse;
import com.solvilix.words.common.model.PretestVocabulary;
import com.solvilix.words.common.model.UserWordbookPage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface PretestService extends BasePresenter {

  /**
   * 提交请求参数
   */
  class PretestRequest {
    private String source;
    /**
     * The lists start empty and only grow, because nothing here removes entries, so a reused
     * instance keeps entries from earlier runs.
     */
    private List<Integer> passedRanks = new ArrayList<Integer>();
    private List<Integer> ranks = new ArrayList<Integer>();
    private List<Integer> failedPks = new ArrayList<Integer>();
    /**
     * Counts consecutive failures: fail, fail, pass, fail leaves it at 1.
     */
    private int failStreak;

    public String getSource() {
      return source;
    }

    public List<Integer> getPassedRanks() {
      return passedRanks;
    }

    public List<Integer> getRanks() {
      return ranks;
    }

    public List<Integer> getFailedPks() {
      return failedPks;
    }

    public void setSource(String source) {
      this.source = source;
    }

    /**
     * A failure is recorded by the word's pk, not its rank, and it extends the streak.
     */
    public void addFailure(int pk) {
      failedPks.add(pk);
      failStreak++;
    }

    /**
     * A success is recorded by rank and breaks the failure streak.
     */
    public void addSuccess(int rank) {
      passedRanks.add(rank);
      failStreak = 0;
    }

    public void addRank(int rank) {
      ranks.add(rank);
    }

    public int getFailStreak() {
      return failStreak;
    }
  }

  Observable<List<PretestVocabulary>> fetchVocabulary(String source);

  Observable<PretestResponse> submitPretest(PretestRequest request);

  Observable<JsonElement> fetchStatus();

  Observable<UserWordbookPage> fetchWordbookPage();

  Observable<Init> fetchInit();

  void traceStartTest(long id);

  void traceViewResult();

  void traceStartLearning(long id);

}
