/*
 * Lets the user view and change two daily reminders: a check-in reminder set by whole hour, and a
 * WeChat reminder set by hour and minute. On every start both settings are fetched together and
 * applied to the switches and time labels. The switch listeners are detached first and reattached
 * afterwards, so setting the switches from code sends no updates. Changes made through the
 * switches or the shared time-picker dialog each call the server and update local state and labels
 * on success. Enabling or changing the check-in reminder re-fetches its push channels and swaps
 * the push subscriptions from the old set to the new one.
 */
package com.solvilix.words.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.checkin.http.CheckinClient;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.checkin.sdk.WechatRemindStatus;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.notification.dialog.TimePickerDialogFragment;
import com.solvilix.words.R;
import com.solvilix.words.common.BaseActivity;
import com.solvilix.words.push.MiPushHelper;

import java.util.Locale;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CheckinNotificationActivity extends BaseActivity implements View.OnClickListener, TimePickerDialogFragment.OnTimeSetListener{

    /**
     * The check-in time in minutes of the day, always a whole hour here. The default of 1260 is
     * 21:00, and it sets the picker's starting hour.
     */
    private int checkinMinutes = 21 * 60;
    /**
     * Minutes since midnight, so 570 is shown as 09:30. It is updated from the server on load and
     * after each successful WeChat update.
     */
    private long wechatTimePoint;
    /**
     * The push channels subscribed for check-in. It starts as an empty array rather than null, so
     * it can always be passed as the old set to unsubscribe.
     */
    private String[] subscribedChannels = new String[0];
    private SwitchCompat checkinSwitch;
    private SwitchCompat wechatSwitch;
    private LinearLayout commonNotificationContainer;
    private View wechatNotificationContainer;
    private TextView notifyTimeView;
    private TextView wechatNotifyTimeView;

    /**
     * Set by onClick for whichever container was tapped. onTimeSet forwards the picked time to it.
     */
    private OnTimeSelectListener timeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_notification);
        checkinSwitch = (SwitchCompat) findViewById(R.id.checkin_disable);
        commonNotificationContainer = (LinearLayout) findViewById(R.id.common_notification_container);
        commonNotificationContainer.setOnClickListener(this);
        notifyTimeView = (TextView) findViewById(R.id.notify_time);
        wechatSwitch = (SwitchCompat) findViewById(R.id.wechat_remind_disable);
        wechatNotificationContainer = findViewById(R.id.wechat_notification_container);
        wechatNotificationContainer.setOnClickListener(this);
        wechatNotifyTimeView = (TextView) findViewById(R.id.wechat_notify_time);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so coming back from the help page or elsewhere refreshes the
        // switches.
        loadRemindStatus();
    }

    private void loadRemindStatus() {
        showProgressDialog();
        // zip waits for both requests and emits one RemindState. If either request fails, the
        // whole load fails, except for the 404 case handled below.
        rx.Observable.zip(
                CheckinClient.obtain(this)
                        .getWechatRemindStatus()
                        .doOnNext(new rx.functions.Action1<WechatRemindStatus>() {
                            @Override
                            public void call(WechatRemindStatus wechatRemindStatus) {
                                // Stores the time as a side effect before the zip combines the
                                // results. applyRemindState later formats it from this field.
                                wechatTimePoint = wechatRemindStatus.timePoint;
                            }
                        }),
                CheckinClient.obtain(this)
                        .getCheckinRemind()
                        .doOnNext(new rx.functions.Action1<CheckinRemind>() {
                            @Override
                            public void call(CheckinRemind checkinRemind) {
                                // This step runs before onErrorResumeNext, so the 404 placeholder
                                // never reaches it. checkinMinutes then keeps its previous value,
                                // 1260 on first load.
                                checkinMinutes = checkinRemind.hour * 60;
                            }
                        })
                        .onErrorResumeNext(new Func1<Throwable, rx.Observable<? extends CheckinRemind>>() {
                            @Override
                            public rx.Observable<? extends CheckinRemind> call(Throwable e) {
                                // 404 means no reminder has been set yet
                                if (e != null &&
                                        e instanceof SBRespException &&
                                        ((SBRespException) e).getStatusCode() == 404) {
                                    // When no reminder exists, a placeholder marked disabled lets
                                    // the screen show the switch off instead of an error.
                                    CheckinRemind remind = new CheckinRemind();
                                    remind.disabled = true;
                                    return rx.Observable.just(remind);
                                } else {
                                    return rx.Observable.error(e);
                                }
                            }
                        }),
                new Func2<WechatRemindStatus, CheckinRemind, RemindState>() {
                    @Override
                    public RemindState call(WechatRemindStatus wechatRemindStatus, CheckinRemind checkinRemind) {
                        return new RemindState(checkinRemind, wechatRemindStatus);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<RemindState>() {

                    @Override
                    public void onSuccess(RemindState data) {
                        // Detaching the listeners first keeps the setChecked calls in
                        // applyRemindState from firing server updates. applyRemindState attaches
                        // the right listeners afterwards.
                        checkinSwitch.setOnCheckedChangeListener(null);
                        wechatSwitch.setOnCheckedChangeListener(null);
                        applyRemindState(data);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // Only the check-in listener is reattached on failure. The WeChat switch
                        // keeps whatever listener it had.
                        checkinSwitch.setOnCheckedChangeListener(checkinSwitchListener);
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void applyRemindState(RemindState state) {
        // For a mocked status the switch is shown off and wired to the help page, so toggling it
        // opens help instead of sending an update.
        if (state.wechatStatus.isMocked) {
            wechatSwitch.setChecked(false);
            wechatSwitch.setOnCheckedChangeListener(wechatHelpListener);
        } else {
            wechatSwitch.setChecked(state.wechatStatus.isEnable);
            wechatNotificationContainer.setVisibility(state.wechatStatus.isEnable?View.VISIBLE:View.GONE);
            wechatSwitch.setOnCheckedChangeListener(wechatRemindListener);
            // Splits the minutes into hours and minutes. For example, 1290 shows as 21:30.
            wechatNotifyTimeView.setText(String.format(Locale.US, "每天%02d:%02d", wechatTimePoint / 60, wechatTimePoint % 60));
        }
        checkinSwitch.setChecked(!state.remind.disabled);
        checkinSwitch.setOnCheckedChangeListener(checkinSwitchListener);

        if (state.remind.disabled) {
            commonNotificationContainer.setVisibility(View.GONE);
        } else {
            commonNotificationContainer.setVisibility(View.VISIBLE);
            // Channels are fetched only when the reminder is enabled. Passing null means nothing
            // is unsubscribed on this first load.
            loadCheckinDates(null);
        }

        // Only the hour is shown, and minutes always read 00.
        notifyTimeView.setText(String.format(Locale.US, "每天%02d:00", state.remind.hour));
    }

    private static class RemindState {
        public CheckinRemind remind;
        public WechatRemindStatus wechatStatus;

        public RemindState(CheckinRemind remind, WechatRemindStatus wechatStatus) {
            this.remind = remind;
            this.wechatStatus = wechatStatus;
        }
    }

    @Override
    public void onClick(View v) {
        TimePickerDialogFragment dialog = null;
        switch (v.getId()) {
            case R.id.common_notification_container:
                // The picker opens at the current hour with minute 0. It is limited to 5:00–23:00
                // in 60-minute steps, and setCheckinHour ignores the minute.
                dialog = TimePickerDialogFragment.newInstance(checkinMinutes / 60, 0);
                timeListener = new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(int hour, int minute) {
                        setCheckinHour(hour);
                    }
                };
                dialog.setTimeInterval(60);
                dialog.setMinTime(5, 0);
                dialog.setMaxTime(23, 0);
                break;
            case R.id.wechat_notification_container:
                // The WeChat picker has no step or limits. A pick of 7:45 is sent as 465 minutes
                // with the reminder enabled.
                dialog = TimePickerDialogFragment.newInstance((int)wechatTimePoint / 60, (int)wechatTimePoint % 60);
                timeListener = new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(int hour, int minute) {
                        setWechatRemind(hour * 60 + minute, true);
                    }
                };
                break;
        }

        if (dialog != null) {
            // Shown in a new fragment transaction tagged "dialog". A click on any other view id
            // shows nothing.
            dialog.show(getSupportFragmentManager().beginTransaction(), "dialog");
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(int hour, int minute);
    }

    private CompoundButton.OnCheckedChangeListener wechatHelpListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Opens a help web page and sends no server update.
            Intent i = new WebPageIntentBuilder(getApplicationContext()).setUrl("https://www.vocab-app.example/web/wechat/reminder-help/")
                    .setHandler(DefaultWebViewListener.class).build();
            startActivity(i);
        }
    };

    private CompoundButton.OnCheckedChangeListener wechatRemindListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The time row is shown or hidden right away, before the server answers. The current
            // time point is sent with the new enabled flag.
            wechatNotificationContainer.setVisibility(isChecked?View.VISIBLE:View.GONE);
            setWechatRemind(wechatTimePoint, isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener checkinSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Turning the reminder on always sets it to 21:00, whatever hour was used before.
                setCheckinHour(21);
            } else {
                disableCheckin();
            }
        }
    };

    /**
     * The old channels are unsubscribed before the fetched ones are subscribed. The fetched set is
     * then saved as the current one for the next swap.
     */
    private void loadCheckinDates(final String[] oldChannels) {
        CheckinClient.obtain(this)
                .getCheckinDate()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinDate>() {

                    @Override
                    public void onSuccess(CheckinDate data) {
                        // This also closes the progress dialog opened by setCheckinHour, whose
                        // success path does not dismiss it.
                        dismissProgressDialog();
                        updateChannels(data.channels, oldChannels);
                        subscribedChannels = data.channels;
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void setCheckinHour(final int hour) {
        showProgressDialog();
        CheckinClient.obtain(this)
                .setCheckinRemind(hour)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinRemind>() {
                    @Override
                    public void onSuccess(CheckinRemind data) {
                        // checkinMinutes comes from the response, while the label uses the
                        // requested hour.
                        checkinMinutes = data.hour * 60;
                        showToast("设置成功");
                        notifyTimeView.setText(String.format(Locale.US, "每天%02d:00", hour));
                        commonNotificationContainer.setVisibility(View.VISIBLE);
                        // Passing the current subscriptions as the old set makes the channel fetch
                        // replace them.
                        loadCheckinDates(subscribedChannels);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void disableCheckin() {
        showProgressDialog();
        CheckinClient.obtain(this)
                .deleteCheckinRemind()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinRemind>() {

                    @Override
                    public void onSuccess(CheckinRemind data) {
                        dismissProgressDialog();
                        commonNotificationContainer.setVisibility(View.GONE);
                        // Unsubscribes every current channel, then clears the record to an empty
                        // array.
                        updateChannels(null, subscribedChannels);
                        subscribedChannels = new String[0];
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Unsubscribing runs before subscribing, so a channel present in both sets ends subscribed. A
     * null set on either side is skipped.
     */
    private void updateChannels(final String[] channels, String[] oldChannels) {
        if (oldChannels != null) {
            for (String channel : oldChannels) {
                log("unsubscribe channel: " + channel);
                MiPushHelper.unsubscribe(this, channel);
            }
        }
        if (channels != null) {
            for (String channel : channels) {
                log("subscribe channel: " + channel);
                MiPushHelper.subscribe(this, channel);
            }
        }

    }

    private void setWechatRemind(final long timePoint, boolean enable) {
        showProgressDialog();
        CheckinClient.obtain(this)
                .updateWechatRemind(timePoint, enable)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {

                    @Override
                    public void onSuccess(JsonElement data) {
                        // The time is stored only after the server accepts it. The enabled flag is
                        // not kept locally.
                        wechatTimePoint = timePoint;
                        showToast("设置成功");
                        wechatNotifyTimeView.setText(String.format(Locale.US, "每天%02d:%02d", wechatTimePoint/60, wechatTimePoint%60));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        // If no container has been tapped yet, timeListener is null and the picked time is
        // ignored.
        if (timeListener != null) {
            timeListener.onTimeSelected(hour, minute);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckinNotificationActivity.class);
    }
}
