/*
 * Dialog fragment that shows the user's balance and a set of price options, lets the user pick one
 * and confirm, then swaps the option list for a processing animation while a subclass carries out
 * the purchase. The balance is fetched after the activity is created, while the options arrive
 * separately through showItems, so either may come first. Until the balance loads it stays at -1,
 * which makes every option with a non-negative price look unaffordable. Selecting an option shows
 * confirm when the balance covers the price and recharge otherwise. After onConfirm calls
 * onPurchase, the subclass reports back through stopProcessing or onError, and the end of the
 * success animation calls onPurchaseComplete.
 */
package com.solvilix.biz.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.ResourceIds;
import com.solvilix.base.android.BaseActivity;
import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.model.PurchaseItem;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class PurchasePriceDialogFragment extends RxDialogFragment implements View.OnClickListener {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private LinearLayout pricesContainer;
    private IndicatorWrapper indicatorWrapper;
    private TextView balanceView;
    private TextView confirmButton;
    private TextView rechargeButton;
    private TextView dismissButton;
    private PurchaseSuccessView successView;

    private List<PurchaseItem> items = new ArrayList<>();
    private PurchaseItem selectedItem;

    /**
     * -1 marks the balance as not yet loaded, and the item click handler checks it to show a
     * please-wait toast.
     */
    private int balance = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
        // The inflater is kept from the activity because item rows are inflated outside
        // onCreateView.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.biz_fragment_purchase_dialog, container, false);
        // getDialog is available here because a DialogFragment creates its dialog before inflating
        // the view.
        getDialog().setCanceledOnTouchOutside(true);
        pricesContainer = (LinearLayout) view.findViewById(ResourceIds.id.purchase_dialog_prices_container);
        balanceView = (TextView) view.findViewById(ResourceIds.id.purchase_dialog_account_balance);
        confirmButton = (TextView) view.findViewById(ResourceIds.id.purchase_dialog_confirm);
        rechargeButton = (TextView) view.findViewById(ResourceIds.id.purchase_dialog_recharge);
        dismissButton = (TextView) view.findViewById(ResourceIds.id.purchase_dialog_dismiss);
        indicatorWrapper = (IndicatorWrapper) view.findViewById(ResourceIds.id.indicator_wrapper);

        confirmButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadBalance();
            }
        });
        // Confirm starts disabled and recharge hidden until an option is selected against a loaded
        // balance.
        setConfirmEnabled(false);
        rechargeButton.setVisibility(View.GONE);
        return view;
    }

    private void setConfirmEnabled(boolean status) {
        // Disabling only clears clickability and greys the text; the view stays visible.
        confirmButton.setClickable(status);
        if (status) {
            confirmButton.setTextColor(getResources().getColor(ResourceIds.color.color_298_green_186_green));
        } else {
            confirmButton.setTextColor(getResources().getColor(ResourceIds.color.color_base_text3));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadBalance();
    }

    private void loadBalance() {
        // Skipped when the fragment is not added or the host is finishing, which also covers a
        // retry after detachment.
        if (isActive()) {
            showLoading();
            ServiceRegistry.getInstance().get(AccountSdk.class).getUserAccount(activity)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new SBRespHandler<UserAccount>() {
                        @Override
                        public void onSuccess(UserAccount data) {
                            onAccount(data);
                        }

                        public void onAccount(UserAccount data) {
                            // Rechecked because the response arrives asynchronously and the
                            // fragment may have been removed in the meantime.
                            if (isActive()) {
                                balance = data.balance;
                                // The field is updated before onBalanceLoaded, so selections made
                                // from then on compare against the real balance.
                                balanceView.setText(buildPriceText(data.balance + "", "贝壳"));
                                onBalanceLoaded();
                            }
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (isActive()) {
                                showBalanceError();
                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.id.purchase_dialog_confirm) {
            onConfirm();
        } else if (v.getId() == ResourceIds.id.purchase_dialog_recharge) {
            onRecharge();
        } else if (v.getId() == ResourceIds.id.purchase_dialog_dismiss) {
            dismiss();
        }
    }

    private void onRecharge() {
        dismiss();
        Intent intent = new Intent(activity, ChargeActivity.class);
        activity.startActivity(intent);
    }

    public abstract void onPurchase(PurchaseItem item);

    /**
     * Called on the main thread once the balance is shown. It does not hide the loading indicator;
     * showItems does that.
     */
    public abstract void onBalanceLoaded();

    /**
     * Called after the success animation has finished.
     */
    public abstract void onPurchaseComplete();

    public boolean isActive() {
        return isAdded() && null != activity && !activity.isFinishing();
    }

    private void showLoading() {
        if (null != indicatorWrapper) indicatorWrapper.showIndicator();
    }

    private void hideLoading() {
        if (null != indicatorWrapper) indicatorWrapper.hideIndicator();
    }

    private void showBalanceError() {
        if (null != indicatorWrapper) indicatorWrapper.showFailure();
    }

    private void renderItems(List<? extends PurchaseItem> data) {
        if (isActive() && null != data && !data.isEmpty()) {
            // A single option is selected automatically with no highlight, while several options
            // wait for a click.
            if (data.size() == 1) {
                renderSingleItem(data.get(0));
            } else {
                renderMultipleItems(data);
            }
        }
    }

    private void renderSingleItem(final PurchaseItem item) {
        pricesContainer.removeAllViews();
        final View view = inflater.inflate(ResourceIds.layout.biz_layout_purchase_price_single, pricesContainer, false);
        final TextView day = (TextView) view.findViewById(ResourceIds.id.purchase_price_single_day);
        final TextView price = (TextView) view.findViewById(ResourceIds.id.purchase_price_single_price);
        day.setText(buildPriceText(item.getSubject(), " " + item.getUnit()));
        price.setText(buildPriceText(item.getPrice() + "", " 贝壳"));
        pricesContainer.addView(view);
        // Because reset is false, only the confirm and recharge buttons change and the row keeps
        // its layout colours. No click listener is attached to this row.
        selectItem(item, view, day, price, false);
    }

    private void renderMultipleItems(List<? extends PurchaseItem> items) {
        pricesContainer.removeAllViews();
        View view;
        TextView day, price;
        View divided;
        boolean isFirst = true;
        for (PurchaseItem item : items) {
            view = inflater.inflate(ResourceIds.layout.biz_layout_purchase_price, pricesContainer, false);
            day = (TextView) view.findViewById(ResourceIds.id.purchase_price_day);
            price = (TextView) view.findViewById(ResourceIds.id.purchase_price);
            divided = view.findViewById(ResourceIds.id.purchase_price_divider);
            // The divider is hidden on the first row only, so dividers appear between rows.
            if (isFirst) {
                divided.setVisibility(View.GONE);
                isFirst = false;
            } else {
                divided.setVisibility(View.VISIBLE);
            }

            day.setText(buildPriceText(item.getSubject(), " " + item.getUnit()));
            price.setText(buildPriceText(item.getPrice() + "", " 贝壳"));
            day.setTextColor(getResources().getColor(ResourceIds.color.color_298_green_186_green));
            price.setTextColor(getResources().getColor(ResourceIds.color.color_base_text1));

            // The item is stored as the row's tag so the shared click listener can recover it.
            view.setTag(item);
            view.setOnClickListener(itemClickListener);
            pricesContainer.addView(view);
        }
    }

    private SpannableStringBuilder buildPriceText(String main, String sub) {
        // Only the trailing sub part is scaled to 70% size. For example, main "30" with sub "
        // unit" gives "30 unit", and the span covers indices 2 to 7, the " unit" part.
        String text = main + sub;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new RelativeSizeSpan(0.7f), ssb.length() - sub.length(), ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private void selectItem(PurchaseItem item, View view, TextView day, TextView price, boolean reset) {
        selectedItem = item;
        // A price equal to the balance counts as affordable. With balance 100, a 100 price allows
        // confirm, while 120 shows recharge instead.
        if (selectedItem.getPrice() <= balance) {
            // reset is true only from a row click, which also highlights the row: one colour when
            // it is affordable and another when recharge is needed.
            if (reset) {
                view.setBackgroundColor(getResources().getColor(ResourceIds.color.color_7ca_green));
            }

            setConfirmEnabled(true);
            rechargeButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            if (reset) {
                view.setBackgroundColor(getResources().getColor(ResourceIds.color.color_dda_yellow_444_gray));
            }

            // When the option is unaffordable, confirm is hidden rather than disabled, so its
            // earlier clickable state is left as it was.
            confirmButton.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.VISIBLE);
        }
        if (reset) {
            day.setTextColor(getResources().getColor(android.R.color.white));
            price.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view;
            TextView day, price;
            // Every row is visited: the clicked one is highlighted and selected, and the others
            // are reset to a transparent background and default colours.
            for (int i = 0; i < pricesContainer.getChildCount(); i++) {
                view = pricesContainer.getChildAt(i);
                day = (TextView) view.findViewById(ResourceIds.id.purchase_price_day);
                price = (TextView) view.findViewById(ResourceIds.id.purchase_price);
                // Rows without both ids, such as the single-item layout, are skipped.
                if (null == day || null == price) continue;
                if (view == v) {
                    PurchaseItem item = (PurchaseItem) view.getTag();
                    selectItem(item, view, day, price, true);
                } else {
                    view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    day.setTextColor(getResources().getColor(ResourceIds.color.color_298_green_186_green));
                    price.setTextColor(getResources().getColor(ResourceIds.color.color_base_text1));
                }
            }
            // The selection still happens while the balance is loading, but it compares against
            // -1, so the toast asks the user to wait.
            if (balance == -1) {
                Toast.makeText(activity, "贝壳余额加载中，请稍后", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void onBalanceError() {
        showBalanceError();
    }

    /**
     * Keeps a copy of the options so onError can rerender them after a purchase attempt has
     * replaced the list with the processing view.
     */
    public void showItems(List<? extends PurchaseItem> data) {
        hideLoading();
        items.clear();
        items.addAll(data);
        renderItems(data);
    }

    public void stopProcessing() {
        if (isActive()) {
            hideLoading();
            // successView here is the one inflated by onConfirm, and the end of its animation
            // triggers the listener set there.
            successView.showSuccess();
        }
    }

    public void onError(Exception error) {
        if (isActive()) {
            activity.showToast(error.getMessage());
            // Rerendering restores the option list in place of the processing view and, for a
            // single option, reselects it.
            renderItems(items);
        }
    }

    private void onConfirm() {
        setConfirmEnabled(false);
        // The option rows are replaced by the processing layout, while items still holds the data
        // that onError uses to rebuild them.
        pricesContainer.removeAllViews();

        View view = inflater.inflate(ResourceIds.layout.biz_fragment_purchase_process, pricesContainer, false);
        pricesContainer.addView(view);

        successView = (PurchaseSuccessView) view.findViewById(ResourceIds.id.success_view);
        successView.startProcessing();
        // When the animation ends, confirm is hidden and the dismiss button shown, so the user
        // closes the dialog; it does not dismiss itself.
        successView.setOnSuccessAnimationListener(new PurchaseSuccessView.SuccessAnimationListener() {
            @Override
            public void onAnimationEnd() {
                setConfirmEnabled(true);
                confirmButton.setVisibility(View.GONE);
                dismissButton.setVisibility(View.VISIBLE);
                onPurchaseComplete();
            }
        });
        // selectedItem is whatever the last selectItem call stored.
        onPurchase(selectedItem);
    }
}
