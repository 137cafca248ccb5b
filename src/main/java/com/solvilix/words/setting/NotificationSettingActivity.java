/*
 * Shows the user's notification subscriptions as a list of switches and sends a change to the
 * server whenever one is toggled. loadSubscriptions fetches the list off the main thread, and
 * showNotifications inflates one row per entry into notificationContainer. Each switch carries a
 * NotificationTag, so onCheckedChanged can tell which subscription it belongs to and pass it to
 * updateSubscription. If that update fails, revertSwitch finds the switch by tag and restores its
 * previous state without firing the listener again. A checked switch means the subscription is
 * enabled.
 */
package com.solvilix.words.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.impl.NotificationApi;
import com.solvilix.biz.common.model.SubscribeNotification;
import com.solvilix.words.R;
import com.solvilix.words.common.BaseActivity;

import java.util.List;

import rx.schedulers.Schedulers;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the inflated rows in list order; revertSwitch searches its children to find a switch
     * by notification name.
     */
    private LinearLayout notificationContainer;

    /**
     * These two values are what is sent as the disabled argument: "on" means disabled, "off" means
     * enabled.
     */
    private final String valueOn = "on";

    private final String valueOff = "off";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        notificationContainer = (LinearLayout) findViewById(R.id.notification_setting_container);
        RelativeLayout checkinReminderContainer = (RelativeLayout) findViewById(R.id.checkin_reminder_container);
        // The row is looked up defensively, so a layout without it still loads the list.
        if (checkinReminderContainer != null) {
            checkinReminderContainer.setOnClickListener(this);
        }
        loadSubscriptions();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every row's switch shares the id notification_disable, so the id only says a
        // subscription switch fired and the tag says which one.
        int id = buttonView.getId();
        switch (id) {
            case R.id.notification_disable:
                // The value is inverted because the switch shows "enabled": checking it sends
                // "off" (not disabled), and unchecking it sends "on".
                String value = isChecked ? valueOff : valueOn;
                if (buttonView.getTag() instanceof NotificationTag) {
                    updateSubscription(((NotificationTag) buttonView.getTag()).notificationName, value);
                }
                break;
            default:
                break;
        }
    }

    private void loadSubscriptions() {
        showProgressDialog();
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // response never touches views that are gone.
        NotificationApi.getInstance(this).fetchSubscribeNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<SubscribeNotification>>() {
                    @Override
                    public void onSuccess(List<SubscribeNotification> subscribeNotifications) {
                        showNotifications(subscribeNotifications);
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

    private void showNotifications(List<SubscribeNotification> notificationList) {
        for (int i = 0; i < notificationList.size(); i++) {
            // Each row is inflated without a parent and only attached by addView below, so one new
            // row is added per entry on every call.
            View view = getLayoutInflater().inflate(R.layout.item_setting_notification, null);
            TextView notification = (TextView) view.findViewById(R.id.notification);
            SwitchCompat notificationDisable = (SwitchCompat) view.findViewById(R.id.notification_disable);
            notification.setText(notificationList.get(i).eventName);
            notificationDisable.setTag(new NotificationTag(notificationList.get(i).notificationName));
            // The initial checked state is set before the listener is attached below, so filling
            // the list never triggers an update request.
            if (notificationList.get(i).disabled) {
                notificationDisable.setChecked(false);
            } else {
                notificationDisable.setChecked(true);
            }
            notificationDisable.setOnCheckedChangeListener(this);
            notificationContainer.addView(view);
        }
    }

    private void updateSubscription(final String notification, final String disabled) {
        showProgressDialog();
        NotificationApi.getInstance(this).updateSubscribeNotification(notification, disabled)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        handleResult(result);
                    }

                    private void handleResult(JsonElement data) {
                        dismissProgressDialog();
                        // The toast depends on the value just sent: "on" (now disabled) shows one
                        // message and "off" (now enabled) shows the other.
                        if (valueOn.equals(disabled)) {
                            showToast("取消订阅!");
                        } else if (valueOff.equals(disabled)) {
                            showToast("成功订阅!");
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // The previous checked state is the opposite of the request: a failed "on"
                        // (the user unchecked the switch) restores it to checked, and a failed
                        // "off" restores it to unchecked.
                        revertSwitch(notification, valueOn.equals(disabled));
                        if (!handleCommonException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    private void revertSwitch(String notification, boolean checked) {
        // Scans every row, and any switch whose tag name matches is reset.
        for (int i = 0; i < notificationContainer.getChildCount(); i++) {
            View s = notificationContainer.getChildAt(i).findViewById(R.id.notification_disable);
            if (s instanceof SwitchCompat && s.getTag() instanceof NotificationTag
                    && TextUtils.equals(notification, ((NotificationTag) s.getTag()).notificationName)) {
                SwitchCompat sw = (SwitchCompat) s;
                // The listener is detached around setChecked so the revert does not call
                // onCheckedChanged and send another update.
                sw.setOnCheckedChangeListener(null);
                sw.setChecked(checked);
                sw.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the check-in reminder row registers this listener, so every click opens the
        // check-in notification screen.
        startActivity(CheckinNotificationActivity.createIntent(this));
    }

    /**
     * Tag attached to each switch, carrying the subscription name sent to the server.
     */
    private class NotificationTag {
        public String notificationName;

        public NotificationTag(String name) {
            notificationName = name;
        }
    }
}
