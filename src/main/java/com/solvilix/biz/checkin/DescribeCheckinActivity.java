/*
 * Lists the voice reminder's price policies as buttons and buys the policy a button stands for.
 * onCreate creates the VoiceReminderApi and fetches the policies, and each button's click calls
 * buy with that policy's id. Both requests run on the io scheduler, answer on the main thread and
 * end at DESTROY. Both handle a failure the same way: handleRespException gets it first, and the
 * raw message is shown only if that call does not handle it.
 */
package com.solvilix.biz.checkin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.solvilix.R;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.SBResponse;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.sdk.ReminderPricePolicy;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.VoiceReminderApi;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The check-in voice reminder (CheckinSdk.getVoiceReminderIntent): what it does, its price policies, each bought with a tap. */
public class DescribeCheckinActivity extends BizActivity {

    /**
     * This is kept as a field because buy, called from the buttons' clicks, reuses the instance
     * that onCreate creates.
     */
    private VoiceReminderApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_checkin_activity_describe);
        setTitle(R.string.biz_checkin_reminder_title);
        final LinearLayout policies = (LinearLayout) findViewById(R.id.reminder_policies);
        // The api is built on the default SBClient, not the v3 one, so its answers arrive wrapped
        // in SBResponse.
        api = SBClient.getInstance(this).getClient().create(VoiceReminderApi.class);
        api.fetchReminderPricePolicy()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SBResponse<ReminderPricePolicy>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<SBResponse<ReminderPricePolicy>>() {
                    @Override
                    public void onSuccess(SBResponse<ReminderPricePolicy> resp) {
                        // A missing data object or a missing policy list adds no buttons, so the
                        // layout stays as inflated.
                        if (resp.getData() == null || resp.getData().pricePolicy == null) {
                            return;
                        }
                        for (final ReminderPricePolicy.PricePolicy policy : resp.getData().pricePolicy) {
                            Button buy = new Button(DescribeCheckinActivity.this);
                            // The format string receives duration first and price second, so its
                            // placeholders must follow that order.
                            buy.setText(getString(R.string.biz_checkin_reminder_buy, policy.duration, policy.price));
                            // Each click captures its own final policy, so each button buys only
                            // its own id.
                            buy.setOnClickListener(v -> buy(policy.id));
                            policies.addView(buy);
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // handleRespException returns true when it has dealt with the error
                        // itself, and then no message is shown here.
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }

    private void buy(long policyId) {
        api.buyReminderService(policyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SBResponse<JsonElement>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<SBResponse<JsonElement>>() {
                    @Override
                    public void onSuccess(SBResponse<JsonElement> resp) {
                        // A status code of 0 shows the bought text; any other code, such as 1,
                        // shows the server's own message instead.
                        showToast(resp.getStatusCode() == 0 ? getString(R.string.biz_checkin_reminder_bought) : resp.getMsg());
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }
}
