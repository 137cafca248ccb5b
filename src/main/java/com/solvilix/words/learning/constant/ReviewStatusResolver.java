package com.solvilix.words.learning.constant;

public class ReviewStatusResolver {

  /**
   * Global switch, read only for status 0 in round 0.
   */
  public static boolean passEnabled = false;

  /**
   * return a new review status according to currently status
   *
   * @param status currently review status
   * @param testResult this round vocabulary test result
   * @param reviewType review type
   * @param round 第几轮
   * @return a new review status according to currently status
   */
  public static int resolveStatus(int status, Result testResult, @ReviewType.TYPE int reviewType,
      int round) {
    // Status 1 is also the result for any status value not listed below.
    int newReviewStatus = 1;
    if (ReviewType.isType2Or3(reviewType)) {
      if (Result.isSuccessOrPass(testResult)) {
        newReviewStatus = 1;
      } else {
        newReviewStatus = 3;
      }
    } else {
      switch (status) {
        case 0:
          // With passes enabled in the first round, only a pass gives 1; any other result, success
          // included, gives 4.
          if (round == 0 && passEnabled) {
            if (Result.isPass(testResult)) {
              newReviewStatus = 1;
            } else {
              newReviewStatus = 4;
            }
          } else {
            if (Result.isSuccessOrPass(testResult)) {
              newReviewStatus = 1;
            } else {
              newReviewStatus = 3;
            }
          }
          break;
        case 1:
          if (Result.isSuccessOrPass(testResult)) {
            newReviewStatus = 1;
          } else {
            newReviewStatus = 3;
          }
          break;

        case 2:
        case 4:
          if (Result.isSuccessOrPass(testResult)) {
            newReviewStatus = 1;
          } else {
            newReviewStatus = 3;
          }
          break;

        case 3:
          // From status 3 a success gives 2, but a pass gives only 1.
          if (Result.isSuccess(testResult)) {
            newReviewStatus = 2;
          } else if (Result.isPass(testResult)) {
            newReviewStatus = 1;
          } else {
            newReviewStatus = 3;
          }
          break;
      }
    }
    return newReviewStatus;
  }
}
