package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;
import com.solvilix.words.common.model.TodayTest;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-user file cache of today's tests. Every method is synchronized on the single instance, so
 * the load, modify and save steps in updateTestResult and resetTests cannot interleave with
 * another write.
 */
public class LearnedWordsCache {

  private static LearnedWordsCache instance;

  static {
    instance = new LearnedWordsCache();
  }

  private LearnedWordsCache() {
  }

  public static LearnedWordsCache getInstance() {
    return instance;
  }

  /**
   * Save today tests list of a user.
   *
   * @param userId user id
   * @param tests  test list
   */
  public synchronized void saveTests(long userId, List<TodayTest> tests) {
    // A null or empty list leaves any existing file as it is, so saving nothing never clears
    // earlier tests.
    if (tests == null || tests.isEmpty()) {
      return;
    }
    String path = StoragePaths.todayTestPath(userId);
    FileUtils.writeStringToFile(path, Model.toJson(tests));
  }

  /**
   * Update the result of the test with the given review id.
   *
   * @param userId  user id
   * @param idOfReview id of a word review
   */
  public synchronized void updateTestResult(long userId, long idOfReview, boolean isFamiliarTest,
      boolean correct) {
    List<TodayTest> list = loadTests(userId);
    if (list == null || list.isEmpty()) {
      return;
    }
    boolean updated = false;
    int len = list.size();
    for (int i = 0; i < len; i++) {
      TodayTest test = list.get(i);
      // Only the first test with a matching review id is changed; later entries with the same id
      // keep their flags.
      if (test.reviewId == idOfReview) {
        // A familiar test sets only the "All" pair and other tests set only the "New" pair; the
        // other pair is kept.
        if (isFamiliarTest) {
          test.isFinishedInAll = true;
          test.isCorrectInAll = correct;
        } else {
          test.isFinishedInNew = true;
          test.isCorrectInNew = correct;
        }
        updated = true;
        break;
      }
    }
    // The file is rewritten only when a matching test was found.
    if (updated) {
      saveTests(userId, list);
    }
  }

  /**
   * Load today test for a user.
   *
   * @param userId user id
   * @return tests of today
   */
  public synchronized List<TodayTest> loadTests(long userId) {
    List<TodayTest> list = new ArrayList<>();
    // A missing file gives an empty list, not null.
    if (!StoragePaths.hasTodayTestFile(userId)) {
      return list;
    }
    String path = StoragePaths.todayTestPath(userId);
    String content = FileUtils.readFileToString(path);
    list = CacheReader.readList(content, path, TodayTest.class, "TodayTestData");
    return list;
  }

  /**
   * Reset tests for a user.
   *
   * @param userId user id
   */
  public synchronized void resetTests(long userId, boolean isFamiliarTest) {
    List<TodayTest> tests = loadTests(userId);
    if (tests != null && !tests.isEmpty()) {
      for (TodayTest test : tests) {
        if (isFamiliarTest) {
          test.isFinishedInAll = false;
          test.isCorrectInAll = false;
        } else {
          test.isFinishedInNew = false;
          test.isCorrectInNew = false;
        }
      }
      saveTests(userId, tests);
    }
  }

  /**
   * Check if there is today tests.
   *
   * @param userId user id
   * @return has tests or not
   */
  public synchronized boolean hasTests(long userId) {
    // Checks only that the file exists, without reading it.
    return StoragePaths.hasTodayTestFile(userId);
  }
}
