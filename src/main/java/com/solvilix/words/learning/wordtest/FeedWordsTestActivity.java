/*
 * Shows the word-test menu: two vocabulary tests open as web pages, two review tests open
 * ReviewActivity, and two example-sentence test modes open ExampleTestActivity only while the
 * fetched purchase state allows it. onCreate wires the buttons to onClick and calls
 * loadPurchaseState, which fetches the state off the main thread and, on success, stores it in
 * purchaseState and slug and calls updateView. updateView sets the expired flag and the lock
 * icons, and builds a status line whose clickable word opens ExampleBuyDialog. A finished purchase
 * there, or a retry from the failure indicator, calls loadPurchaseState again.
 */
package com.solvilix.words.learning.wordtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.feedback.HelpDetailActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.ExampleTestApiService;
import com.solvilix.words.common.model.ExampleSentencePurchaseState;
import com.solvilix.words.learning.exampletest.ExampleBuyDialog;
import com.solvilix.words.learning.exampletest.ExampleTestActivity;
import com.solvilix.words.learning.main.ReviewActivity;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class FeedWordsTestActivity extends WordsActivity implements
    View.OnClickListener {

  /**
   * Shows the loading and failure indicators; its failure listener is the retry path back into
   * loadPurchaseState.
   */
  private IndicatorWrapper indicatorWrapper;

  private ImageView easyModeImage;

  private ImageView hardModeImage;

  /**
   * Help page key taken from the purchase state; null until the first successful load, so the help
   * button does nothing before then.
   */
  private String slug;

  /**
   * Last state received from the server; updateView reads it, so it is assigned before that call.
   */
  private ExampleSentencePurchaseState purchaseState;

  /**
   * Indexed by the purchase state code 0 to 3; buildStatusText replaces the {1} placeholder with
   * remainDays.
   */
  private final String[] statusTexts =
      new String[]{"尚未购买，请点击", "正在试用，剩余{1}天，或立即", "正在使用，剩余{1}天，或", "已经过期，"};

  /**
   * Paired by index with statusTexts; the bounds check in buildStatusText tests both arrays.
   */
  private final String[] actionTexts = new String[]{"购买", "购买", "去续费", "去续费"};

  private TextView goToChargeText;

  /**
   * True for any state other than 1 or 2; it starts false, so the mode buttons open tests until
   * the first state arrives.
   */
  private boolean expired = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_words_test);
    indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
    indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
      @Override
      public void onHandleFailure() {
        loadPurchaseState();
      }
    });

    findViewById(R.id.vocabulary_test_img).setOnClickListener(this);
    findViewById(R.id.listen_vocabulary_test_img).setOnClickListener(this);
    findViewById(R.id.today_new_words_test_img).setOnClickListener(this);
    findViewById(R.id.all_words_test_img).setOnClickListener(this);

    easyModeImage = (ImageView) findViewById(R.id.easy_mode_test_img);
    hardModeImage = (ImageView) findViewById(R.id.hard_mode_test_img);
    goToChargeText = (TextView) findViewById(R.id.go_to_charge);
    easyModeImage.setOnClickListener(this);
    hardModeImage.setOnClickListener(this);
    goToChargeText.setOnClickListener(this);

    findViewById(R.id.help).setOnClickListener(this);

    loadPurchaseState();
  }

  @Override
  public void onClick(View v) {
    // An activity starts at the end only when a branch assigned an intent; help starts its own,
    // and the expired branches only show a toast.
    Intent intent = null;
    switch (v.getId()) {
      case R.id.vocabulary_test_img:
        intent = new WebPageIntentBuilder(FeedWordsTestActivity.this).setHandler(
            DefaultWebViewListener.class)
            .setUrl("https://www.wordlearn.example/bdc/mobile/vocabtest#/test?test_type=1")
            .build();
        break;
      case R.id.listen_vocabulary_test_img:
        intent = new WebPageIntentBuilder(FeedWordsTestActivity.this).setHandler(
            DefaultWebViewListener.class)
            .setUrl("https://www.wordlearn.example/bdc/mobile/vocabtest#/test?test_type=2")
            .build();
        break;
      case R.id.today_new_words_test_img:
        intent = ReviewActivity.newReviewIntent(FeedWordsTestActivity.this);
        break;
      case R.id.all_words_test_img:
        intent = ReviewActivity.newSpecialReviewIntent(FeedWordsTestActivity.this);
        break;
      case R.id.help:
        if (StringUtils.isNotBlank(slug)) {
          startActivity(HelpDetailActivity.createIntent(FeedWordsTestActivity.this, slug));
        }
        break;
      case R.id.easy_mode_test_img:
        if (expired){
          showToast("已过期，请点击下方去续费");
        }else {
          // The second argument selects the mode: 1 here for the easy button, 2 below for the hard
          // one.
          intent = ExampleTestActivity.newIntent(FeedWordsTestActivity.this, 1);
        }
        break;
      case R.id.hard_mode_test_img:
        if (expired){
          showToast("已过期，请点击下方去续费");
        }else {
          intent = ExampleTestActivity.newIntent(FeedWordsTestActivity.this, 2);
        }
        break;

      default:
        break;
    }
    if (intent != null) {
      startActivity(intent);
    }
  }

  private void loadPurchaseState() {
    showLoading();
    // Runs the request on the IO scheduler and delivers on the main thread;
    // bindUntilEvent(DESTROY) drops the result once the activity is destroyed, so the callbacks
    // never touch views after that.
    ExampleTestApiService.getInstance(FeedWordsTestActivity.this)
        .getExamplePurchaseState()
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler() {
          @Override
          public void onSuccess(Object data) {
            handleState((ExampleSentencePurchaseState) data);
          }

          public void handleState(ExampleSentencePurchaseState state) {
            purchaseState = state;
            slug = state.slug;
            // purchaseState is assigned first because updateView reads it.
            updateView();
            dismissLoading();
          }

          @Override
          public void onFailure(RespException error) {
            // The indicator switches to its failure view; a retry there calls loadPurchaseState
            // through the listener set in onCreate.
            showLoadFailure();
          }
        });
  }

  @Override
  public void showLoading() {
    if (indicatorWrapper != null) {
      indicatorWrapper.showIndicator();
    }
  }

  @Override
  public void dismissLoading() {
    if (indicatorWrapper != null) {
      indicatorWrapper.hideIndicator();
    }
  }

  private void showLoadFailure() {
    if (indicatorWrapper != null) {
      indicatorWrapper.showFailureIndicator();
    }
  }

  private void updateView() {
    int exampleSentencePriceState = purchaseState.state;

    Spannable spannable = buildStatusText(exampleSentencePriceState, purchaseState.remainDays);

    // An empty builder from buildStatusText hides the text; LinkMovementMethod is needed for the
    // ClickableSpan to receive taps.
    if (spannable == null || StringUtils.isBlank(spannable.toString())) {
      goToChargeText.setVisibility(View.GONE);
    } else {
      goToChargeText.setVisibility(View.VISIBLE);
      goToChargeText.setText(spannable);
      goToChargeText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    // States 1 and 2 unlock both modes; any other code, including ones outside 0 to 3, locks them
    // and sets expired.
    if (exampleSentencePriceState == 1
        || exampleSentencePriceState == 2) {
      expired = false;
      easyModeImage.setImageResource(R.drawable.icon_example_test_easy);
      hardModeImage.setImageResource(R.drawable.icon_example_test_hard);
    } else {
      expired = true;
      easyModeImage.setImageResource(R.drawable.icon_example_test_easy_lock);
      hardModeImage.setImageResource(R.drawable.icon_example_test_hard_lock);
    }
  }

  /**
   * Returns an empty builder, never null, when the state is out of range or isStatusAvailable
   * rejects it. Example: state 1 with remainDays "3" passes, the {1} in statusTexts[1] becomes 3,
   * and the green underlined actionTexts[1] is appended; state 2 with "10" fails and yields empty
   * text, which hides the view.
   */
  private Spannable buildStatusText(int state, String remainDays) {

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    int index = state;
    if (index < 0 || index >= statusTexts.length || index >= actionTexts.length) {
      return spannableStringBuilder;
    }
    if (!isStatusAvailable(state, remainDays)) {
      return spannableStringBuilder;
    }
    String statusText = statusTexts[index].replace("{1}", remainDays);
    final int color = getResources().getColor(R.color.color_298_green_186_green);
    SpannableString actionText = new SpannableString(actionTexts[index]);
    actionText.setSpan(new ClickableSpan() {

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
      }

      @Override
      public void onClick(View widget) {
        showExampleTestDialog();
      }
    }, 0, actionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.append(statusText).append(actionText);
    return spannableStringBuilder;
  }

  private void showExampleTestDialog() {
    // An earlier fragment tagged "dialog" is removed in the same transaction, so only one buy
    // dialog is shown; addToBackStack lets Back undo the transaction.
    android.support.v4.app.FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    Fragment previous = getSupportFragmentManager().findFragmentByTag("dialog");
    if (previous != null) {
      transaction.remove(previous);
    }
    transaction.addToBackStack(null);
    ExampleBuyDialog exampleBuyDialog = new ExampleBuyDialog();
    // After a purchase the state is fetched again, so the icons, expired and the status line
    // follow it.
    exampleBuyDialog.setListener(new ExampleBuyDialog.OnBuyListener() {
      @Override
      public void onPurchaseFinished() {
        onExampleTestDismissed();
      }
    });
    exampleBuyDialog.show(transaction, "dialog");
  }

  public void onExampleTestDismissed() {
    loadPurchaseState();
  }

  // Unpurchased or expired states always show; trial and subscription only with at most five days left.
  private boolean isStatusAvailable(int state, String remainDays) {
    boolean isAvailable=false;

    try {
      // If remainDays is null or not an integer, the parse throws and false is returned before the
      // state 0 or 3 check, so no state gets status text; a value of -1 never qualifies for states
      // 1 and 2.
      int days = Integer.parseInt(remainDays);
      isAvailable= (state == 1 || state == 2) && days<=5 && days!=-1;
    } catch (Exception e) {
      return isAvailable;
    }
    // Example: state 0 with "-1" parses, isAvailable stays false, and the state 0 check returns
    // true.
    return state==3 || state==0 || isAvailable;
  }

}
