/*
 * A dialog fragment that fetches the user's account and shows the coin balance. The host activity
 * must be a BizActivity, which onAttach casts. After onCreateView finds the views,
 * onActivityCreated starts the request on an IO thread; results are delivered on the main thread
 * and dropped at DESTROY. Success writes the balance, failure shows a toast, and both hide the
 * progress bar. The back button dismisses the dialog and also finishes the host if it is still
 * running.
 */
package com.solvilix.biz.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilix.R;
import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.common.BizActivity;
import com.trello.rxlifecycle.FragmentEvent;

public class PurchaseSuccessDialog extends RxDialogFragment implements View.OnClickListener{

    private BizActivity activity;

    private ProgressBar progressBar;

    private TextView balanceView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BizActivity.
        this.activity = (BizActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View top = inflater.inflate(R.layout.biz_fragment_coins_purchase_success, container, false);
        // Together with setCancelable(true), this lets an outside tap or the back key close the
        // dialog without finishing the activity.
        getDialog().setCanceledOnTouchOutside(true);

        TextView backView = (TextView) top.findViewById(R.id.back);
        backView.setOnClickListener(this);

        progressBar = (ProgressBar) top.findViewById(R.id.progressbar);
        balanceView = (TextView) top.findViewById(R.id.account_balance);
        return top;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView has set the progress bar and balance view that the
        // callbacks use.
        loadBalance();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            getDialog().dismiss();
            if (isActivityAlive()) {
                activity.finish();
            }
        }
    }

    private void loadBalance() {
        ServiceRegistry.getInstance().get(AccountSdk.class).getUserAccount(getActivity())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<UserAccount>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<UserAccount>() {
                    @Override
                    public void onSuccess(UserAccount userAccount) {
                        showBalance(userAccount);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        activity.showToast(e.getMessage());
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void showBalance(UserAccount account) {
        // A balance of 120 shows as "120" followed by the coin unit.
        String s = account.balance + "贝壳";
        balanceView.setText(s);
        progressBar.setVisibility(View.GONE);
    }

    public boolean isActivityAlive() {
        // False before onAttach runs and once the host has begun finishing.
        return activity != null && !activity.isFinishing();
    }
}
