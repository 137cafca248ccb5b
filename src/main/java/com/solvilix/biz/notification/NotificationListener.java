/*
 * Callback through which a clicked notification reaches its handler.
 */
package com.solvilix.biz.notification;

import com.solvilix.api.notification.model.Notification;

public interface NotificationListener {

  /**
   * 点击通知回调
   */
  void handle(Notification notification);
}
