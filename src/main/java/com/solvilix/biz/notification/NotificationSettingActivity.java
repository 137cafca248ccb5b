/*
 * Shows the user's notification subscriptions as switch rows, plus a WeChat reminder switch with
 * its daily time, and sends each change to the server. On every start it requests the subscribed
 * notifications and the reminder status, joins them with zip into a SettingInfo and renders them
 * on the main thread. All row switches share one listener that reads the notification id from the
 * switch tag. The reminder switch gets either the help listener or the remind listener, depending
 * on whether the status is mocked. The timePoint field, in minutes since midnight, is shared by
 * loading, display, the time picker and every reminder update.
 */
package com.solvilix.biz.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.R;
import com.solvilix.api.notification.NotificationService;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.WechatRemindStatus;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.notification.dialog.TimePickerDialogFragment;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;

public class NotificationSettingActivity extends BizActivity implements View.OnClickListener,
    TimePickerDialogFragment.OnTimeSetListener {

  private LinearLayout notificationContainer;
  private SwitchCompat wechatRemindSwitch;
  private View wechatNotificationContainer;
  private TextView wechatNotifyTimeView;
  /**
   * Reminder time in minutes since midnight. It is first taken from the loaded status and then
   * replaced by the picker; for example 510 is shown as 08:30.
   */
  private long timePoint;

  /**
   * Set on the reminder switch only when the status is mocked: any toggle, on or off, opens the
   * reminder help page instead of changing the reminder.
   */
  private CompoundButton.OnCheckedChangeListener wechatHelpListener = new CompoundButton.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      Intent intent = new WebPageIntentBuilder(NotificationSettingActivity.this)
          .setUrl("https://www.app.example/web/wechat/reminder-help/")
          .setHandler(DefaultWebViewListener.class).build();
      startActivity(intent);
    }
  };

  /**
   * Set when the status is real: it shows or hides the time row at once, then sends the new state
   * together with the current timePoint.
   */
  private CompoundButton.OnCheckedChangeListener wechatRemindListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      wechatNotificationContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
      updateWechatRemind(timePoint, isChecked);
    }
  };

  /**
   * One instance serves every row. The row is identified by the NotificationTag that
   * renderSettings put on its switch, and a switch without that tag is ignored.
   */
  private CompoundButton.OnCheckedChangeListener notificationSwitchListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (buttonView.getTag() instanceof NotificationTag) {
        NotificationTag notificationTag = (NotificationTag) buttonView.getTag();
        updateNotificationSubscription(notificationTag.notificationId, isChecked);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_notification_setting);
    notificationContainer = (LinearLayout) findViewById(R.id.notification_setting_container);
    wechatRemindSwitch = (SwitchCompat) findViewById(R.id.wechat_remind_disable);
    wechatNotificationContainer = findViewById(R.id.wechat_notification_container);
    // The activity itself handles this click by opening the time picker.
    wechatNotificationContainer.setOnClickListener(this);
    wechatNotifyTimeView = (TextView) findViewById(R.id.wechat_notify_time);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Reloads on each start, so the screen refreshes whenever it comes back to the foreground.
    onCheckinSuccess();
  }

  private void onCheckinSuccess() {
    showLoading();

    // zip emits only after both requests have produced a value, so nothing renders before then.
    // Work runs on the io scheduler, results arrive on the main thread, and the subscription ends
    // when the activity is destroyed.
    Observable.zip(NotificationService.getInstance(this).getSubscribedNotifications(),
        ServiceRegistry.getInstance()
            .get(CheckinSdk.class)
            .getWechatRemindStatus(this)
            .doOnNext(new Action1<WechatRemindStatus>() {
              @Override
              public void call(WechatRemindStatus wechatRemindStatus) {
                timePoint = wechatRemindStatus.timePoint;
              }
            }),
        new Func2<List<Notification>, WechatRemindStatus, SettingInfo>() {

          @Override
          public SettingInfo call(List<Notification> notificationList, WechatRemindStatus wechatRemindStatus) {
            return new SettingInfo(notificationList, wechatRemindStatus);
          }
        }
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<SettingInfo>() {

          @Override
          public void onSuccess(SettingInfo info) {
            // Detach the reminder listener first, because setChecked during rendering would
            // otherwise fire it and send an update or open the help page. renderSettings attaches
            // the matching listener again.
            wechatRemindSwitch.setOnCheckedChangeListener(null);
            renderSettings(info);
            dismissLoading();
          }

          @Override
          public void onFailure(RespException error) {
            // Errors that the base activity does not handle are shown as a toast.
            if (!handleRespException(error)) {
              showToast(error.getMessage());
            }
          }

        });
  }

  /**
   * Sends enabled together with checkinTime; on success the time label is rebuilt from the
   * timePoint field.
   */
  private void updateWechatRemind(long checkinTime, final boolean enabled) {
    showLoading();
    ServiceRegistry.getInstance().get(CheckinSdk.class)
        .updateWechatRemind(this, checkinTime, enabled)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<JsonElement>() {

          @Override
          public void onSuccess(JsonElement json) {
            showToast("设置成功");
            // For example, timePoint 1290 gives hour 21 and minute 30, shown as 21:30. Locale.US
            // keeps the digits ASCII.
            wechatNotifyTimeView.setText(String.format(Locale.US,
                "每天%02d:%02d", timePoint / 60, timePoint % 60));
            dismissLoading();
          }

          @Override
          public void onFailure(RespException error) {
            if (!handleRespException(error)) {
              showToast(error.getMessage());
            }
          }
        });
  }

  private void renderSettings(SettingInfo settingInfo) {
    // Rows are rebuilt from scratch because this runs after every load.
    notificationContainer.removeAllViews();
    for (int i = 0; i < settingInfo.notifications.size(); i++) {
      View view = getLayoutInflater().inflate(
          R.layout.biz_item_notification_setting, null);
      TextView notifyNameView = (TextView) view.findViewById(R.id.notification_name);
      SwitchCompat notifySwitch = (SwitchCompat) view.findViewById(
          R.id.notification_disable);
      notifyNameView.setText(settingInfo.notifications.get(i).notification.eventName);
      // The tag carries the notification id so the shared row listener knows which subscription to
      // change.
      notifySwitch.setTag(new NotificationTag(
          settingInfo.notifications.get(i).notification.id));
      // The checked state is set before the listener is attached, so showing the loaded state
      // sends no update.
      if (!settingInfo.notifications.get(i).subscribed) {
        notifySwitch.setChecked(false);
      } else {
        notifySwitch.setChecked(true);
      }
      notifySwitch.setOnCheckedChangeListener(notificationSwitchListener);
      notificationContainer.addView(view);
    }

    // With a mocked status the switch is shown off and opens the help page; the time row's
    // visibility and label are left as they were.
    if (settingInfo.remindStatus.isMocked) {
      wechatRemindSwitch.setChecked(false);
      wechatRemindSwitch.setOnCheckedChangeListener(wechatHelpListener);
    } else {
      wechatRemindSwitch.setChecked(settingInfo.remindStatus.isEnable);
      wechatNotificationContainer.setVisibility(settingInfo.remindStatus.isEnable ? View.VISIBLE : View.GONE);
      wechatRemindSwitch.setOnCheckedChangeListener(wechatRemindListener);
      wechatNotifyTimeView.setText(String.format(Locale.US, "每天%02d:%02d",
          timePoint / 60, timePoint % 60));
    }
  }

  /**
   * Sends the new subscription state for one notification; the success toast names the requested
   * state.
   */
  private void updateNotificationSubscription(String notificationId, final boolean subscribed) {
    showLoading();

    NotificationService.getInstance(this)
        .updateSubscribedNotification(notificationId, subscribed)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<JsonElement>() {

          @Override
          public void onSuccess(JsonElement voidResp) {
            dismissLoading();
            if (!subscribed) {
              showToast("取消订阅!");
            } else {
              showToast("成功订阅!");
            }
          }

          @Override
          public void onFailure(RespException error) {
            if (!handleRespException(error)) {
              showToast(error.getMessage());
            }
          }
        });
  }

  /**
   * Switch tag holding the notification id that notificationSwitchListener reads.
   */
  private static class NotificationTag {
    public String notificationId;

    public NotificationTag(String id) {
      this.notificationId = id;
    }
  }

  @Override
  public void onClick(View view) {
    // Splits timePoint into the picker's starting values; for example, 510 gives hour 8 and minute
    // 30.
    TimePickerDialogFragment timePickerFragment = TimePickerDialogFragment.newInstance(
        (int) timePoint / 60, (int) timePoint % 60);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    timePickerFragment.show(ft, "dialog");
  }

  @Override
  public void onTimeSet(int hour, int minute) {
    // Converts back to minutes since midnight (21:30 gives 1290) and always sends the reminder as
    // enabled.
    timePoint = hour * 60 + minute;
    updateWechatRemind(timePoint, true);
  }

  /**
   * Pair built by the zip in onCheckinSuccess: the subscription list and the reminder status.
   */
  private static class SettingInfo {
    public List<Notification> notifications;
    public WechatRemindStatus remindStatus;

    public SettingInfo(List<Notification> notifications,
                       WechatRemindStatus remindStatus) {
      this.notifications = notifications;
      this.remindStatus = remindStatus;
    }
  }

  /**
   * Builds an explicit intent for starting this screen.
   */
  public static Intent createIntent(Context context) {
    return new Intent(context, NotificationSettingActivity.class);
  }
}
