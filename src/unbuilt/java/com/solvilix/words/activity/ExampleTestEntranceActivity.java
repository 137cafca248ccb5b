/*
 * Entry screen for the example-sentence test, with an easy mode and a hard mode. Each is locked or
 * unlocked by a purchase state that is fetched from WordbookApi every time the screen starts.
 * updateStatus reads the fetched purchaseState and shows or hides a status line that ends in a
 * tappable action span. It also sets the locked flag, the lock icons, the masks and the text
 * colours. While the modes are locked, tapping one only shows a toast. Otherwise a tap disables
 * both modes, records selectedMode and plays a rotation whose listener is built with this
 * activity.
 */
package com.solvilix.words.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.community.activity.HelpDetailActivity;
import com.solvilix.util.ResourceUtils;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.fragment.PurchaseDialog;
import com.solvilix.words.model.ExampleSentencePurchaseState;

import org.apache.commons.lang.StringUtils;

public class ExampleTestEntranceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * State codes compared against purchaseState.state; they are also indexes into stateTexts and
     * actionTexts, so the arrays must stay in this order.
     */
    private static final int STATE_UNPURCHASED = 0;   // 未购买
    private static final int STATE_TRIAL = 1;         // 试用期
    private static final int STATE_IN_USE = 2;        // 已购买（使用中）
    private static final int STATE_EXPIRED = 3;       // 已过期

    /**
     * Upper bound, in days, for the renewal reminder shown during trial or active use.
     */
    private static final int MAX_TRIAL_DAYS = 5;

    String helpUrl;

    private TextView easyView, hardView;
    private ImageView easyLock, hardLock;
    private ImageView easyLockMask, hardLockMask;
    private TextView purchaseStatus;

    ExampleSentencePurchaseState purchaseState;

    int selectedMode;

    private Animation rotateAnimation;

    /**
     * Status prefixes and action labels, one pair per state code; {1} in a prefix is replaced by
     * the remaining days.
     */
    private final String[] stateTexts = { "尚未购买，请点击", "正在试用，剩余{1}天，或立即", "正在使用，剩余{1}天，或", "已经过期，" };
    private final String[] actionTexts = { "购买", "购买", "去续费", "去续费" };

    private IndicatorWrapper indicatorWrapper;

    /**
     * Set by updateStatus and checked in onClick; it starts false, so taps made before the first
     * state is applied are treated as unlocked.
     */
    private boolean locked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_test_entrance);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new ReloadListener(this));
        easyView = (TextView) findViewById(R.id.example_sentence_easy);
        hardView = (TextView) findViewById(R.id.example_sentence_hard);
        easyLock = (ImageView) findViewById(R.id.example_sentence_easy_lock);
        hardLock = (ImageView) findViewById(R.id.example_sentence_hard_lock);
        easyLockMask = (ImageView) findViewById(R.id.example_sentence_easy_lock_mask);
        hardLockMask = (ImageView) findViewById(R.id.example_sentence_hard_lock_mask);
        purchaseStatus = (TextView) findViewById(R.id.example_sentence_purchase_status);
        easyView.setOnClickListener(this);
        hardView.setOnClickListener(this);
        initAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the lock state each time the screen comes
        // back into view, for example when returning from another activity.
        loadPurchaseState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help page opens only when helpUrl holds non-blank text; the item is passed on to the
        // superclass either way.
        if (item.getItemId() == R.id.help && StringUtils.isNotBlank(helpUrl)) {
            startActivity(HelpDetailActivity.createIntent(this, helpUrl));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    @Override
    public void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }


    final void showFailure() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    final void loadPurchaseState() {
        showLoading();
        ((WordbookApi)api).getExampleSentencePurchaseState(this, new PurchaseStateCallback(this, ExampleSentencePurchaseState.class));
    }

    /**
     * purchaseState must be set before this runs, since its fields are read without a null check.
     */
    final void updateStatus() {

        int state = purchaseState.state;
        Spannable spannable = buildStatusText(state, purchaseState.remainDays);
        // buildStatusText never returns null, so an empty builder is the case that hides the line.
        if (spannable != null && StringUtils.isNotBlank(spannable.toString())) {
            purchaseStatus.setVisibility(View.VISIBLE);
            purchaseStatus.setText(spannable);
            // LinkMovementMethod routes taps on the text to clickable spans, and the action label
            // needs this to respond.
            purchaseStatus.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            purchaseStatus.setVisibility(View.GONE);
        }

        // The unlocked branch also restores the clickability that onClick turned off; the locked
        // branch leaves it unchanged, so taps still reach onClick and its toast.
        if (state == STATE_TRIAL || state == STATE_IN_USE) {
            locked = false;
            easyView.setClickable(true);
            hardView.setClickable(true);
            easyLock.setVisibility(View.GONE);
            hardLock.setVisibility(View.GONE);
            easyLockMask.setVisibility(View.GONE);
            hardLockMask.setVisibility(View.GONE);
            easyView.setTextColor(getResources().getColor(R.color.words_example_test_mode_title));
            hardView.setTextColor(getResources().getColor(R.color.words_example_test_mode_title));
        } else {
            locked = true;
            easyLock.setVisibility(View.VISIBLE);
            hardLock.setVisibility(View.VISIBLE);
            easyLockMask.setVisibility(View.VISIBLE);
            hardLockMask.setVisibility(View.VISIBLE);
            easyView.setTextColor(getResources().getColor(R.color.words_example_test_mode_title_fade));
            hardView.setTextColor(getResources().getColor(R.color.words_example_test_mode_title_fade));
        }
    }

    private Spannable buildStatusText(int state, String remainDays) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // isStatusActionable runs before the replace below, so a null or non-numeric remainDays
        // yields empty text and never reaches replace.
        if (state >= 0 && state < stateTexts.length && state < actionTexts.length &&
                isStatusActionable(state, remainDays)) {
            // Example: state 1 with remainDays "3" passes the check and becomes the trial prefix
            // with 3 in place of {1}, followed by the green action label.
            String statusText = stateTexts[state].replace("{1}", remainDays);
            int actionColor = ResourceUtils.getColor(this, R.color.base_green);
            SpannableString actionText = new SpannableString(actionTexts[state]);
            actionText.setSpan(new StatusLinkSpan(this, actionColor), 0, actionText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(statusText).append(actionText);
        }
        return builder;
    }

    /**
     * Unpurchased and expired states qualify whenever remainDays parses. Trial and in-use qualify
     * only with at most MAX_TRIAL_DAYS left and a value other than -1. So "3" in trial gives true,
     * "30" in use gives false, and any parse failure, null included, gives false for every state.
     */
    private boolean isStatusActionable(int state, String remainDays) {
        try {
            int days = Integer.parseInt(remainDays);
            // 试用期或使用中，且剩余天数不超过 MAX_TRIAL_DAYS 并且不为 -1
            boolean feeReminder = (state == STATE_TRIAL || state == STATE_IN_USE) &&
                    (days <= MAX_TRIAL_DAYS && days != -1);
            return state == STATE_EXPIRED || state == STATE_UNPURCHASED || feeReminder;
        } catch (Exception e) {
            return false;
        }
    }

    final void showPurchaseDialog() {
        // Any dialog already under the "dialog" tag is removed in the same transaction, so only
        // the new purchase dialog remains; adding to the back stack lets the back key undo this
        // transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PurchaseDialog newFragment = new PurchaseDialog();
        newFragment.setListener(new PurchaseDialogListener(this));
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.example_sentence_easy:
                if (locked) {
                    showToast("已过期，请点击下方去续费");
                } else {
                    // Both modes are disabled together, so a second tap cannot start another
                    // rotation; updateStatus re-enables them when a state is applied again.
                    easyView.setClickable(false);
                    hardView.setClickable(false);
                    selectedMode = 1;
                    easyView.startAnimation(rotateAnimation);
                }
                break;
            case R.id.example_sentence_hard:
                if (locked) {
                    showToast("已过期，请点击下方去续费");
                } else {
                    easyView.setClickable(false);
                    hardView.setClickable(false);
                    selectedMode = 2;
                    hardView.startAnimation(rotateAnimation);
                }
                break;
        }
    }

    private void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_vocabulary_test_start);
        // One animation object serves both mode views, and an AnimationEndListener built with this
        // activity handles its end.
        rotateAnimation.setAnimationListener(new AnimationEndListener(this));
    }

    private void startTest(int mode) {
        startActivity(ExampleTestActivity.createIntent(this, mode));
    }

    /**
     * Repeats the purchase state request, which shows the loading indicator again.
     */
    public void reload() {
        loadPurchaseState();
    }
}
