/*
 * Shows coin recharge options and starts a purchase for the one the user taps. Every onStart, and
 * every retry from the indicator, fetches ChargeCoins through AccountSdk. The result fills the
 * promotion image and one row per policy amount, at 100 coins per rmb. Tapping a row records
 * selectedCharge and selectedRmb and opens a CoinsPurchaseTask. A PaymentTokenInfo event flags a
 * success dialog for the next onResume, and when the chosen amount reaches the promotion threshold
 * it starts checkPromotion, which fetches user info with a bounded retry.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.coins.ChargeCoins;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.DIndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

public class ChargeActivity extends BizActivity {

    private com.bumptech.glide.RequestManager glideRequestManager;
    private ImageView promotionImage;
    private DIndicatorWrapper indicatorWrapper;
    /**
     * Amount of the last tapped row, compared with the promotion threshold when a payment event
     * arrives; 0 until a row is tapped.
     */
    private int selectedRmb = 0;
    private ChargeOption selectedCharge;

    /**
     * Failure count for checkPromotion, reset to 0 before each new check.
     */
    private int retryCount = 0;
    /**
     * Set by the payment event and consumed by the next onResume, so the dialog appears only once
     * the activity is in the foreground.
     */
    private boolean shouldShowDialog = false;
    private PurchaseSuccessDialog buyCoinsDialog = new PurchaseSuccessDialog();
    /**
     * Last ChargeCoins response, null until the first load succeeds; while null, the promotion
     * click does nothing and the payment event skips the promotion check.
     */
    private ChargeCoins coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_charge);
        glideRequestManager = com.bumptech.glide.Glide.with(this);
        if (savedInstanceState != null) {
            // Only the amount is saved, so coins are rebuilt with the same 100-per-rmb rule as
            // showPolicies, e.g. 30 becomes 3000.
            int rmb = savedInstanceState.getInt("charge_rmb");
            selectedCharge = new ChargeOption(rmb, rmb * 100);
        }
        promotionImage = (ImageView) findViewById(R.id.promotion_img);
        indicatorWrapper = (DIndicatorWrapper) findViewById(R.id.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new DIndicatorWrapper.RetryListener() {
            @Override
            public void onRetry() {
                onCheckinSuccess();
            }
        });

        promotionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins == null) {
                    return;
                }
                CoinsPromotionActivity.PromotionData promotion = new CoinsPromotionActivity.PromotionData(coins);
                startActivity(CoinsPromotionActivity.createIntent(ChargeActivity.this, promotion));
            }
        });
        // Paired with unregister in onDestroy; registration is what lets onEventMainThread receive
        // PaymentTokenInfo.
        EventBusUtils.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isAdded keeps the same dialog fragment from being shown twice; the flag is cleared
        // either way, so one event yields at most one showing.
        if (shouldShowDialog && !buyCoinsDialog.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            buyCoinsDialog.show(fragmentTransaction, "buy_coins_dialog");
        }
        shouldShowDialog = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the options each time the screen becomes visible, e.g. after returning from the
        // purchase flow.
        onCheckinSuccess();
    }

    private void onCheckinSuccess() {
        ServiceRegistry.getInstance().get(AccountSdk.class).getChargeCoins(this)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(ChargeActivity.this.<ChargeCoins>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<ChargeCoins>() {

                    @Override
                    public void onSuccess(ChargeCoins data) {
                        handleCoins(data);
                    }

                    public void handleCoins(ChargeCoins rst) {
                        // The image is shown only when the response carries a promotion, and
                        // hidden otherwise so stale content from an earlier load disappears.
                        if (rst.promotion != null) {
                            ImageLoader.from(glideRequestManager).view(promotionImage).url(rst.promotion.imageUrl).load();
                            promotionImage.setVisibility(View.VISIBLE);
                        } else {
                            promotionImage.setVisibility(View.GONE);
                        }
                        // Stored before rendering so the image click and the payment event see the
                        // latest data.
                        coins = rst;
                        showPolicies(rst.policies);
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        showFailure();
                    }
                });
    }

    private void showPolicies(List<Integer> policies) {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Clearing first keeps repeated loads from stacking duplicate rows.
        container.removeAllViews();
        for (int rmb : policies) {
            ChargeOption option = new ChargeOption(rmb, rmb * 100);
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.biz_item_charge, null);
            TextView price = (TextView) item.findViewById(R.id.rmb);
            TextView count = (TextView) item.findViewById(R.id.coins);
            price.setText(String.valueOf(option.getRmb()));
            count.setText(String.valueOf(option.getCoins()));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The option travels on the row's tag so the single shared click listener can read it
            // back.
            item.setTag(option);
            item.setOnClickListener(itemClickListener);
            container.addView(item, lp);
        }
    }

    private View selectedView;
    /**
     * Keeps one selected row: the tapped row is selected, and the previous one is cleared if it
     * differs.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setSelected(true);
            if (selectedView != v) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = v;
            }
            onChargeSelected(v);
        }
    };

    protected void onChargeSelected(View v) {
        selectedCharge = (ChargeOption) v.getTag();
        selectedRmb = selectedCharge.getRmb();
        // The purchase dialog gets the rmb amount and a label such as "3000贝壳" for a 30 rmb
        // option.
        CoinsPurchaseTask task = new CoinsPurchaseTask(this, selectedCharge.getRmb(),
                selectedCharge.getCoins() + "贝壳");
        task.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before a selection, so a restore then leaves selectedCharge null.
        if (selectedCharge != null) {
            outState.putInt("charge_rmb", selectedCharge.getRmb());
        }
    }

    /**
     * Pairs an rmb price with its coin count; every instance built here uses coins = rmb * 100.
     */
    public static final class ChargeOption {

        private int rmb;
        private int coins;

        public ChargeOption(int rmb, int coins) {
            this.rmb = rmb;
            this.coins = coins;
        }

        public int getRmb() {
            return rmb;
        }

        public int getCoins() {
            return coins;
        }
    }

    /**
     * Main-thread handler used only to delay checkPromotion retries.
     */
    private Handler handler = new Handler();

    private void checkPromotion() {
        ServiceRegistry.getInstance().get(AccountSdk.class).getUserInfoJson(this)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(ChargeActivity.this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {

                    @Override
                    public void onFailure(RespException e) {
                        // Data errors end the check without a retry.
                        if (this.isDataError(e)) {
                            return;
                        }
                        // The counter rises before the test, so starting from 0 at most three
                        // requests go out. Failures 1 and 2 each post a retry one second later,
                        // and failure 3 stops.
                        retryCount++;
                        if (retryCount < 3 && !isFinishing()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the delayed task runs, since the activity
                                    // may have begun finishing during the wait.
                                    if (!isFinishing()) {
                                        checkPromotion();
                                    }
                                }
                            }, 1000);
                        }
                    }
                });
    }

    private void showFailure() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }
    }

    public void onEventMainThread(PaymentTokenInfo event) {
        // Set before the early return, so the dialog is shown even without coin data or a
        // promotion.
        shouldShowDialog = true;
        if (this.coins == null || this.coins.promotion == null) {
            return;
        }
        // Example: with a threshold of 50, a selectedRmb of 100 starts the check and 30 does not.
        if (selectedRmb >= this.coins.promotion.threshold) {
            retryCount = 0;
            checkPromotion();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ChargeActivity.class);
    }

}
