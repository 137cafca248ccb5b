/*
 * Shows the screen that follows a finished review, with the finished count from SentencePrefs and
 * three buttons. Review again reopens ReviewActivity. Learn more and check-in both first upload
 * the user's cached sync items, removing them from the cache only after a successful upload. Then
 * learn more registers an article through BookApiClient and check-in opens the check-in screen.
 * Network calls run on the io scheduler, deliver results on the main thread and are unsubscribed
 * when the activity is destroyed. Authentication failures close this screen and open account
 * settings.
 */
package com.solvilix.sentence.review;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.R2;
import com.solvilix.sentence.activity.BookDetailActivity;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.dao.SyncCache;
import com.solvilix.sentence.model.AnotherCourcesResult;
import com.solvilix.sentence.util.SentencePrefs;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FinishReviewActivity extends SentenceActivity implements View.OnClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R2.layout.biz_sentence_activity_finish_review);
    Button reviewButton = (Button) findViewById(R2.id.review);
    Button checkinButton = (Button) findViewById(R2.id.checkin);
    Button learnMoreButton = (Button) findViewById(R2.id.learn_more);
    TextView numAccomplishView = (TextView) findViewById(R2.id.num_accomplish);
    reviewButton.setOnClickListener(this);
    checkinButton.setOnClickListener(this);
    learnMoreButton.setOnClickListener(this);
    // Appending an empty string turns the count into text before it is set on the view.
    numAccomplishView.setText(SentencePrefs.getStats(this).numFinished + "");
  }

  /**
   * Learn more maps to step 1 and check-in to step 2; see proceedToNextStep.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R2.id.review) {
      reviewAgain();
    } else if (id == R2.id.learn_more) {
      uploadAndProceed(1);
    } else if (id == R2.id.checkin) {
      uploadAndProceed(2);
    }
  }

  /**
   * Type 2 is passed as the review_type extra, and finishing keeps this screen out of the back
   * stack.
   */
  private void reviewAgain() {
    Intent intent = ReviewActivity.getReviewIntent(this, 2);
    startActivity(intent);
    finish();
  }

  /**
   * Uploads cached sync items first, if any, then continues with the given step.
   */
  private void uploadAndProceed(final int step) {
    // The same list that is uploaded is later passed to removeSyncItems, so the cache is cleared
    // using exactly the items that were sent.
    final SyncCache syncCache = SyncCache.getInstance();
    final long userId = UserStore.getUserId(this);
    final List items = syncCache.loadSyncItems(userId);
    // With nothing cached the upload is skipped and the next step runs at once without a loading
    // indicator.
    if (!items.isEmpty()) {
      showLoading();
      SentenceApiClient.getInstance(this)
        .syncData(items)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<JsonElement>() {
          @Override public void onSuccess(JsonElement jsonElement) {
            // The cache is cleared only on success, so after a failed upload the items remain
            // cached for a later attempt.
            syncCache.removeSyncItems(userId, items);
            dismissLoading();
            proceedToNextStep(step);
          }

          @Override public void onFailure(RespException error) {
            // The toast is shown only when handleRespException returns false.
            if (!handleRespException(error)) {
              showToast(error.getMessage());
            }
          }

          // Closes this screen and hands off to login, which opens account settings.
          @Override public void onAuthenticationFailure() {
            finish();
            login();
          }
        });
    } else {
      proceedToNextStep(step);
    }
  }

  /**
   * Step 1 finishes learning and step 2 starts check-in; any other value does nothing.
   */
  private void proceedToNextStep(int step) {
    if (step == 1) {
      finishLearning();
    } else if (step == 2) {
      startCheckin();
    }
  }

  /**
   * The check-in intent comes from the CheckinSdk registered in ServiceRegistry, and this screen
   * is finished once it is started.
   */
  private void startCheckin() {
    Intent intent = ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinIntent(this);
    startActivity(intent);
    finish();
  }

  /**
   * On success the screen simply closes. On an error that handleRespException does not take, a
   * data error whose error data is present and not JSON null is parsed into an
   * AnotherCourcesResult and drives either the course dialog or a toast.
   */
  private void finishLearning() {
    showLoading();
    BookApiClient.getInstance(this)
      .addUserArticle()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .compose(bindUntilEvent(ActivityEvent.DESTROY))
      .subscribe(new SBRespHandler<JsonElement>() {
        @Override public void onSuccess(JsonElement jsonElement) {
          finish();
        }

        @Override public void onAuthenticationFailure() {
          finish();
          login();
        }

        @Override public void onFailure(RespException error) {
          if (!handleRespException(error)) {
            if (isDataError(error)) {
              // The cast relies on isDataError having passed just before, and the error data is
              // what gets parsed.
              SBRespException ve = (SBRespException) error;
              JsonElement dataElement = ve.getErrorData();
              if (dataElement != null && !dataElement.isJsonNull()) {
                AnotherCourcesResult result =
                  AnotherCourcesResult.create(ve.getErrorData(), AnotherCourcesResult.class);
                // Status 2 with bookId 15 shows the dialog for book 15, status 1 with bookId 0
                // shows nothing, and status 3 shows the error message as a toast.
                int status = result.status;
                if (status == 1 || status == 2) {
                  if (result.bookId != 0) {
                    showChooseCourseDialog(result.bookId);
                  }
                } else {
                  showToast(error.getMessage());
                }
              }
            }
          }
        }
      });
  }

  /**
   * The positive button opens BookDetailActivity for the book with the flag true; the negative
   * button has no listener and only closes the dialog.
   */
  private void showChooseCourseDialog(final long bookId) {
    new AlertDialog.Builder(this).setMessage(R2.string.text_msg_choose_course)
      .setPositiveButton(R2.string.label_to_choose_course, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          startActivity(BookDetailActivity.createIntent(getApplicationContext(), bookId, true));
        }
      })
      .setNegativeButton(getString(R2.string.text_review_interpret_alert_cancel), null)
      .show();
  }

  /**
   * finishAffinity closes this activity and those below it in the task, so back cannot return to
   * the signed-out flow.
   */
  private void login() {
    Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(this);
    startActivity(intent);
    ActivityCompat.finishAffinity(this);
  }

}
