/*
 * Bottom-sheet dialog fragment that loads the user's balance and a list of purchasable items
 * together, lets the user select one, and runs a subclass-defined purchase with a
 * processing-then-success animation. loadData zips the account and fetchPurchaseItems streams, so
 * the list is bound only when both arrive, and bindAccount turns each item into a
 * PurchaseItemState whose enabled flag is balance ≥ price. The pay button calls purchase with
 * selectedItem. The subclass then reports back through showSuccessState or onPurchaseError, and
 * when the success animation ends the dialog dismisses itself and calls onPurchased. The recharge
 * entry closes the dialog and opens ChargeActivity.
 */
package com.solvilix.biz.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.base.android.BaseActivity;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.divider.DividerDecoration;
import com.solvilix.biz.common.model.PurchaseItem;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class PurchaseDialogFragment extends RxDialogFragment implements View.OnClickListener {

    private BaseActivity activity;
    private IndicatorWrapper indicatorWrapper;
    private PurchaseItemAdapter adapter;

    /**
     * Selection state backing the adapter: bindAccount appends to it, and the item click handler
     * mutates its entries in place before notifying the adapter.
     */
    private List<PurchaseItemAdapter.PurchaseItemState> items = new ArrayList<>();
    /**
     * Item the pay button purchases. It stays null until a click or the single-affordable-item
     * case in bindAccount sets it, and onPayClick ignores clicks while it is null.
     */
    private PurchaseItem selectedItem;
    private TextView titleView;
    private TextView balanceView;
    private View rechargeView;
    private Button payButton;
    private View successContainer, successLabel;
    private PurchaseSuccessView successView;

    private String title;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other activity throws ClassCastException here.
        this.activity = (BaseActivity) activity;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Height is two thirds of the screen height, with full screen width: a 1920 px tall screen
        // gives (int)(1920 × 0.66) = 1267 px.
        params.height = (int) (dm.heightPixels * 0.66f);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setLayout(dm.widthPixels, params.height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, ResourceIds.style.SolvilixBiz_BottomDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds.layout.biz_purchase_dialog, container, false);
        indicatorWrapper = (IndicatorWrapper) root.findViewById(ResourceIds.id.indicator_wrapper);
        // The failure view's retry action reruns the whole zipped load.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadData();
            }
        });
        titleView = (TextView) root.findViewById(ResourceIds.id.purchase_dialog_title);
        RecyclerView list = (RecyclerView) root.findViewById(ResourceIds.id.purchase_price_list);
        balanceView = (TextView) root.findViewById(ResourceIds.id.purchase_balance_lable);
        payButton = (Button) root.findViewById(ResourceIds.id.purchase_pay);
        rechargeView = root.findViewById(ResourceIds.id.purchase_price_recharge);

        payButton.setOnClickListener(this);
        rechargeView.setOnClickListener(this);

        successContainer = root.findViewById(ResourceIds.id.purchase_success_container);
        successLabel = root.findViewById(ResourceIds.id.purchase_success_label);
        // The success view is looked up inside its container, which showProcessing makes visible
        // over the list.
        successView = (PurchaseSuccessView) successContainer.findViewById(ResourceIds.id.success_view);
        successView.setOnSuccessAnimationListener(new PurchaseSuccessView.SuccessAnimationListener() {
            @Override
            public void onAnimationEnd() {
                // Dismissal is requested before onPurchased is called.
                PurchaseDialogFragment.this.dismiss();
                onPurchased();
            }
        });
        adapter = new PurchaseItemAdapter(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        list.addItemDecoration(new DividerDecoration(getContext()));
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Out-of-range positions are ignored. With exactly one item, the selection is
                // fixed by bindAccount, so clicks do nothing.
                if (position < 0 || position >= items.size() || items.size() == 1) return;
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        items.get(i).selected = false;
                    }
                }
                final PurchaseItemAdapter.PurchaseItemState state = items.get(position);
                // Tapping the selected row again deselects it. The pay button is enabled only for
                // a selected item whose price the balance covers.
                state.selected = !state.selected;
                payButton.setEnabled(state.enabled && state.selected);
                adapter.notifyDataSetChanged();
                selectedItem = state.item;
            }
        });
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the host activity exists, since getUserAccount is given that
        // activity.
        loadData();
    }

    // Loads the account balance together with the purchasable items.
    private void loadData() {
        showLoading();
        // zip emits a single AccountItems once both sources have emitted. A failure from either
        // source ends the zip and reaches onFailure, which shows the failure view.
        rx.Observable
                .zip(ServiceRegistry.getInstance().get(AccountSdk.class).getUserAccount(activity), fetchPurchaseItems(),
                        new rx.functions.Func2<UserAccount, List<? extends PurchaseItem>, AccountItems>() {
                            @Override
                            public AccountItems call(UserAccount account, List<? extends PurchaseItem> purchaseItems) {
                                return new AccountItems(account, purchaseItems);
                            }
                        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<AccountItems>() {
                    @Override
                    public void onSuccess(AccountItems items) {
                        onAccountLoaded(items);
                    }

                    public void onAccountLoaded(AccountItems items) {
                        bindAccount(items);
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showErrorMessage();
                    }
                });
    }

    private void bindAccount(AccountItems data) {
        int balance = data.account.balance;
        // The balance is shown as an integer followed by the currency label.
        balanceView.setText(String.format("%d 贝壳", balance));
        boolean hasDisabledItem = false;
        for (int i = 0; i < data.items.size(); i++) {
            PurchaseItem item = data.items.get(i);
            PurchaseItemAdapter.PurchaseItemState state = new PurchaseItemAdapter.PurchaseItemState();
            // An item is affordable when the balance is at least its price. With balance 50, a
            // 50-price item is enabled and a 60-price one is disabled.
            state.enabled = balance >= item.getPrice();
            if (!state.enabled) {
                hasDisabledItem = true;
            }
            state.selected = false;
            state.item = item;
            items.add(state);
        }
        adapter.setData(items);
        // The recharge entry appears only if at least one item costs more than the balance.
        rechargeView.setVisibility(hasDisabledItem ? View.VISIBLE : View.GONE);
        // A lone affordable item is preselected and the pay button enabled without a click, since
        // item clicks are ignored for single-item lists.
        if (items.size() == 1 && items.get(0).enabled) {
            payButton.setEnabled(true);
            selectedItem = items.get(0).item;
        }
    }

    /**
     * Guards the callbacks that come back from the subclass's purchase flow, so they do not touch
     * views after the fragment is detached or the host is finishing.
     */
    public boolean isActive() {
        return isAdded() && null != activity && !activity.isFinishing();
    }

    private void showLoading() {
        if (null != indicatorWrapper) indicatorWrapper.showIndicator();
    }

    private void showContent() {
        if (null != indicatorWrapper) indicatorWrapper.hideIndicator();
    }

    private void showErrorMessage() {
        if (null != indicatorWrapper) indicatorWrapper.showFailure();
    }

    protected abstract rx.Observable<List<PurchaseItem>> fetchPurchaseItems();

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            onPayClick();
        } else if (v == rechargeView) {
            onRechargeClick();
        }
    }

    private void onPayClick() {
        if (null != selectedItem) {
            showProcessing();
            purchase(selectedItem);
        }
    }

    /**
     * Runs after showProcessing has covered the list with the processing animation. The
     * implementation reports the outcome through showSuccessState or onPurchaseError.
     */
    protected abstract void purchase(PurchaseItem item);

    protected abstract void onPurchased();


    private void onRechargeClick() {
        dismiss();
        Intent intent = new Intent(activity, ChargeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * May be called before the view exists: the title is stored and applied in onCreateView.
     */
    public void setTitleText(String title) {
        this.title = title;
        if (null != titleView) titleView.setText(title);
    }

    /**
     * setProcessing(true) reveals the success label and starts the success animation, whose end
     * dismisses the dialog.
     */
    protected void showSuccessState() {
        if (isActive()) {
            setProcessing(true);
        }
    }

    protected void onPurchaseError(Exception error) {
        if (isActive()) {
            // setProcessing(false) restores the list and hides the processing container, so the
            // user can try again.
            setProcessing(false);
            activity.showToast(error.getMessage());
        }
    }

    private void showProcessing() {
        // Hides the list without removing its layout space, then shows the processing container
        // with its label hidden until success.
        indicatorWrapper.setVisibility(View.INVISIBLE);
        successLabel.setVisibility(View.INVISIBLE);
        successContainer.setVisibility(View.VISIBLE);
        successView.startProcessing();
    }

    private void setProcessing(boolean processing) {
        if (processing) {
            successLabel.setVisibility(View.VISIBLE);
            successView.showSuccess();
        } else {
            indicatorWrapper.setVisibility(View.VISIBLE);
            successContainer.setVisibility(View.INVISIBLE);
        }
    }

    private static class AccountItems {
        public UserAccount account;
        public List<? extends PurchaseItem> items;


        public AccountItems(UserAccount account, List<? extends PurchaseItem> items) {
            this.account = account;
            this.items = items;
        }
    }
}
