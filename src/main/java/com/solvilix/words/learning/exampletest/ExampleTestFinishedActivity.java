/*
 * Screen shown after an example test ends. On creation it calls the reset endpoint and moves the
 * indicator from loading to content on success, or to a failure view whose retry reruns the same
 * request. Back and the toolbar Up button both go to home(), and the study-again button opens the
 * entrance screen and finishes this one.
 */
package com.solvilix.words.learning.exampletest;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.ExampleTestApiService;
import com.trello.rxlifecycle.ActivityEvent;

import rx.schedulers.Schedulers;

public class ExampleTestFinishedActivity extends WordsActivity
    implements View.OnClickListener, IndicatorWrapper.FailureListener {

  private IndicatorWrapper indicator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_example_test_finished);
    indicator = (IndicatorWrapper) findViewById(R.id.indicator);
    indicator.setOnHandleFailureListener(this);
    findViewById(R.id.study_again).setOnClickListener(this);
    loadResult();
  }

  /**
   * Retry from the indicator's failure view; reruns the whole request, starting again from the
   * loading state.
   */
  @Override public void onHandleFailure() {
    loadResult();
  }

  private void loadResult() {
    indicator.showLoading();
    // Runs on the io scheduler, is delivered on the main thread, and is unsubscribed at destroy,
    // so a late response never reaches the indicator.
    ExampleTestApiService.getInstance(this)
        .resetExampleTest()
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<JsonElement>() {
          @Override public void onSuccess(JsonElement data) {
            handleResult(data);
          }

          public void handleResult(JsonElement data) {
            indicator.showContent();
          }

          // The base activity handles common errors first; only unhandled ones get a toast with
          // the message, and the failure view appears either way so the user can retry.
          @Override public void onFailure(RespException error) {
            if (!ExampleTestFinishedActivity.this.handleCommonException(error)) {
              ExampleTestFinishedActivity.this.showToast(error.getMessage());
            }
            indicator.showFailure();
          }
        });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    home();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.study_again) {
      Intent intent = new Intent(this, ExampleTestEntranceActivity.class);
      startActivity(intent);
      // Finishing keeps this result screen out of the back stack once the entrance screen is open.
      finish();
    }
  }
}
