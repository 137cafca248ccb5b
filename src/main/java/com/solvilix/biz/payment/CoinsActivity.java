/*
 * Shows the user's coin balance and routes to related screens. The balance comes from
 * AccountSdk.getUserAccount each time the activity starts, with a loading indicator until it
 * arrives. Four buttons share one click handler that opens the recharge screen, the check-in
 * reminder, or one of two web pages. The action bar item opens the coin history.
 */
package com.solvilix.biz.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.coins.UserAccount;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

public class CoinsActivity extends BizActivity implements View.OnClickListener {

    private TextView balanceView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_coins);
        balanceView = (TextView) findViewById(R.id.coins);
        // The buttons are told apart in onClick by view id.
        findViewById(R.id.checkin).setOnClickListener(this);
        findViewById(R.id.buy_coins).setOnClickListener(this);
        findViewById(R.id.attention).setOnClickListener(this);
        findViewById(R.id.coins_faq).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing in onStart keeps the balance current after returning from a recharge or a
        // check-in.
        onCheckinSuccess();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.biz_actionbar_coins_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item handled; other ids go to the base class.
        if (item.getItemId() == R.id.coins_detail) {
            startActivity(new Intent(this, CoinsHistoryRecordActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void onCheckinSuccess() {
        showLoading();
        // Fetched on the io scheduler, delivered on the main thread, and dropped when the activity
        // is destroyed.
        ServiceRegistry.getInstance().get(AccountSdk.class).getUserAccount(this)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<UserAccount>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<UserAccount>() {
                    @Override
                    public void onSuccess(UserAccount data) {
                        handleAccount(data);
                    }

                    public void handleAccount(UserAccount rst) {
                        balanceView.setText(String.valueOf(rst.balance));
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // handleRespException may consume the error; otherwise its message is
                        // shown.
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy_coins) {
            startActivity(ChargeActivity.createIntent(this));
        } else if (v.getId() == R.id.checkin) {
            startActivity(ServiceRegistry.getInstance().get(CheckinSdk.class).getVoiceReminderIntent(this));
        } else if (v.getId() == R.id.attention) {
            String url = "https://www.solvilix.com/web/coins/wechat-official-account";
            // This page opens in the in-app web view with the default listener, while the FAQ URL
            // below is passed to WebUrlRouter instead.
            startActivity(new WebPageIntentBuilder(this).setUrl(url).setHandler(DefaultWebViewListener.class).build());
        } else if (v.getId() == R.id.coins_faq) {
            String url = "https://www.solvilix.com/mall/index";
            WebUrlRouter.handleUrl(this, url);
        }
    }

}
