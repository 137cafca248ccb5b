/*
 * Requests the notification list once per fetchNotifications call. On success it wraps the list in
 * a NotificationsMessage and posts it through EventBusUtils.postSticky.
 */
package com.solvilix.biz.notification;

import android.content.Context;
import android.util.Log;

import com.solvilix.api.notification.NotificationService;
import com.solvilix.api.notification.model.Notification;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.NotificationsMessage;

import java.util.List;

public class NotificationTask {

  private static final String TAG = "NotificationTask";
  private Context context;

  public NotificationTask(Context context) {
    this.context = context;
  }

  public void fetchNotifications() {
    log("fetch notification start");
    // No scheduler or lifecycle binding is applied here, and only the success case is overridden.
    NotificationService.getInstance(context).getNotifications()
        .subscribe(new SBRespHandler<List<Notification>>() {
          @Override
          public void onSuccess(List<Notification> data) {
            log("fetch notification success");
            EventBusUtils.postSticky(new NotificationsMessage(data));
          }
        });

  }

  private void log(String msg) {
    // Every message is prefixed with the class name and logged under the same tag.
    Log.d(TAG, "NotificationTask " + msg);
  }
}
