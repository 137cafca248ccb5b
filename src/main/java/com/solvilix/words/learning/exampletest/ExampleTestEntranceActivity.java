/*
 * Shows the purchase state of the example sentence test and lets the user start it in one of two
 * modes. The state is fetched on every start and again after the purchase dialog reports success.
 * The indicator stands in for the base progress dialog for loading, content and failure.
 * updateStatusView turns the state into a status line with a clickable action that opens the
 * purchase dialog, and locks both mode buttons unless the state is 1 or 2. A click on an unlocked
 * button plays a shared animation and opens ExampleTestActivity with the chosen mode when it ends.
 */
package com.solvilix.words.learning.exampletest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.feedback.HelpDetailActivity;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.ExampleTestApiService;
import com.solvilix.words.common.model.ExampleSentencePurchaseState;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

/**
 * The entrance activity page for example sentence test.
 * <p/>
 * The page display some info of the feature, including purchase.
 */
public class ExampleTestEntranceActivity extends WordsActivity implements View.OnClickListener {

  private IndicatorWrapper indicator;

  private TextView statusText;

  /**
   * Mode buttons; their images switch between open and locked variants with the state.
   */
  private ImageView easyButton;
  private ImageView hardButton;


  /**
   * indicate how long has the example sentence feature been purchased, and the purchase entrance.
   * Each text is followed by the clickable action text of the same state.
   */
  private final String[] statusTexts = new String[] {
      "尚未购买，请点击",
      "正在试用，剩余{1}天，或立即",
      "正在使用，剩余{1}天，或",
      "已经过期，"
  };

  /**
   * Action text for each state, at the same index as statusTexts; buildStatusText appends it as
   * the clickable part.
   */
  private final String[] actionTexts = new String[] {
      "购买",
      "购买",
      "去续费",
      "去续费"
  };

  /**
   * Help page key from the server; the help menu item does nothing until a state with a non-blank
   * slug has arrived.
   */
  private String slug;
  /** indicate what mode user selected. */
  private int selectedMode;
  /** button status animation when a mode pressed. */
  private Animation startAnimation;

  /** data retrieve from server, used to indicate the purchase status */
  private ExampleSentencePurchaseState purchaseState;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_example_test_entrance);
    indicator = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
    indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
      @Override
      public void onHandleFailure() {
        loadPurchaseState();
      }
    });
    easyButton = (ImageView) findViewById(R.id.example_test_easy);
    hardButton = (ImageView) findViewById(R.id.example_test_hard);
    statusText = (TextView) findViewById(R.id.example_sentence_purchase_status);
    easyButton.setOnClickListener(this);
    hardButton.setOnClickListener(this);
    setupAnimation();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Loading in onStart refreshes the state each time the page becomes visible again, e.g. after
    // returning from the test.
    loadPurchaseState();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.actionbar_help, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == R.id.help && StringUtils.isNotBlank(slug)) {
      startActivity(HelpDetailActivity.createIntent(this, slug));
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * override super method and show loading status
   */
  @Override
  public void showProgressDialog() {
    // The base class hook is redirected to the indicator, so loadPurchaseState shows the in-page
    // loading view instead of a dialog.
    if (indicator != null) {
      indicator.showLoading();
    }
  }

  /**
   * override super method and show data status
   */
  @Override
  public void dismissProgressDialog() {
    if (indicator != null) {
      indicator.showContent();
    }
  }

  /**
   * show failure status
   */
  private void hideLoading() {
    // Shows the failure view, whose retry listener calls loadPurchaseState again.
    if (indicator != null) {
      indicator.showFailure();
    }
  }


  /**
   * retrieve sentence example purchase state from server.
   */
  private void loadPurchaseState() {
    showProgressDialog();
    ExampleTestApiService.getInstance(this)
        .getExamplePurchaseState()
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<ExampleSentencePurchaseState>() {
          @Override
          public void onSuccess(ExampleSentencePurchaseState state) {
            handleState(state);
          }

          @Override
          public void onFailure(RespException error) {
            hideLoading();
          }

          public void handleState(ExampleSentencePurchaseState state) {
            // purchaseState must be set before updateStatusView, which reads it; content is shown
            // only after the view is updated.
            purchaseState = state;
            slug = state.slug;
            updateStatusView();
            dismissProgressDialog();
          }
        });
  }

  /**
   * 更新页面状态，主要是购买状态文案.
   */
  private void updateStatusView() {
    int state = purchaseState.state;

    Spannable buttonText = buildStatusText(state, purchaseState.remainDays);
    // An empty text, from an out-of-range or invalid state, hides the status line.
    if (buttonText == null || StringUtils.isBlank(buttonText.toString())) {
      statusText.setVisibility(View.GONE);
    } else {
      statusText.setVisibility(View.VISIBLE);
      statusText.setText(buttonText);
      // LinkMovementMethod is what makes the ClickableSpan respond to taps.
      statusText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    // Both buttons are made clickable again here, since the start animation disables them while it
    // runs.
    easyButton.setClickable(true);
    hardButton.setClickable(true);
    // Only states 1 and 2 unlock the modes; any other value, in range or not, shows locked images
    // and sets expired, which onClick checks.
    if (state == 1 || state == 2) {
      expired = false;
      easyButton.setImageResource(R.drawable.icon_example_test_easy);
      hardButton.setImageResource(R.drawable.icon_example_test_hard);
    } else {
      expired = true;
      easyButton.setImageResource(R.drawable.icon_example_test_easy_lock);
      hardButton.setImageResource(R.drawable.icon_example_test_hard_lock);
    }
  }

  /**
   * 根据状态构建文案，并附加带下划线可点击的按钮文案（ie: 购买，去续费）.
   */
  private Spannable buildStatusText(int state, String remainDays) {
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    // state is out of range, invalid.
    if (state < 0 || state >= statusTexts.length
        || state >= actionTexts.length
        || !isStatusValid(state, remainDays)
        ) {
      // An empty builder, not null, signals that there is nothing to show.
      return ssb;
    }
    // E.g. state 2 with remainDays 3 puts 3 into the template and then appends the renewal action
    // text.
    String status = statusTexts[state].replace("{1}", remainDays);
    // Captured as final so the anonymous span can read it.
    final int color = getResources().getColor(R.color.color_298_green_186_green);
    SpannableString actionSpan = new SpannableString(actionTexts[state]);
    // The span covers the whole action text, drawing it in that color with an underline, and opens
    // the purchase dialog on tap.
    actionSpan.setSpan(new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
      }

      @Override
      public void onClick(View widget) {
        showPurchaseDialog();
      }
    }, 0, actionSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ssb.append(status).append(actionSpan);
  }

  /**
   * 判断当前状态文案是否可显示，主要用来拦截非法数据.
   */
  private boolean isStatusValid(int state, String remainDays) {
    boolean valid = false;
    try {
      // remainDays must parse as an integer in every state, so null or non-numeric values hide the
      // text, which also keeps the replace call in buildStatusText from receiving null.
      int i = Integer.parseInt(remainDays);
      // trial and in-use states are only shown with at most 5 remaining days
      boolean otherState = (state == 1 || state == 2) && i <= 5 && i != -1;
      // E.g. state 1 with 5 is valid, with 7 is not, state 2 with -1 is not, and states 0 and 3
      // pass with any integer.
      if (state == 3 || state == 0 || otherState) {
        valid = true;
      }
    } catch (Exception e) {
      // ignore
    }
    return valid;
  }

  /** 展示购买弹窗 */
  private void showPurchaseDialog() {
    // Any fragment already tagged dialog is removed in the same transaction, so only one purchase
    // dialog is shown; the transaction goes on the back stack before show commits it.
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);
    ExampleBuyDialog dialog = new ExampleBuyDialog();
    dialog.setListener(new ExampleBuyDialog.OnBuyListener() {
      @Override
      public void onPurchaseFinished() {
        // Reloading after a purchase unlocks the buttons and updates the status text.
        refresh();
      }
    });
    dialog.show(ft, "dialog");
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.example_test_easy:
        // A locked mode only shows a toast; an unlocked one records the mode and starts the
        // animation, whose end opens the test.
        if (expired) {
          showToast("已过期，请点击下方去续费");
          break;
        }
        selectedMode = 1;
        easyButton.startAnimation(startAnimation);
        break;
      case R.id.example_test_hard:
        if (expired) {
          showToast("已过期，请点击下方去续费");
          break;
        }
        selectedMode = 2;
        hardButton.startAnimation(startAnimation);
        break;
    }
  }

  /** set up the start animation of the mode buttons. */
  private void setupAnimation() {
    // One animation instance serves both buttons; its listener opens the test with selectedMode.
    startAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_vocabulary_test_start);
    startAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // Both buttons are disabled while the animation runs, so a second press cannot change
        // selectedMode before it is used.
        easyButton.setClickable(false);
        hardButton.setClickable(false);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        easyButton.setClickable(true);
        hardButton.setClickable(true);
        // Uses the mode recorded by onClick just before the animation started.
        openExampleTest(selectedMode);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
  }

  /** 点击动画结束后，跳转到例句测试页 */
  private void openExampleTest(int mode) {
    startActivity(ExampleTestActivity.newIntent(this, mode));
  }


  /**
   * Starts false, so before the first state arrives both buttons behave as unlocked.
   */
  private boolean expired = false;
  /**
   * 刷新页面数据
   */
  public void refresh() {
    loadPurchaseState();
  }
}
