/*
 * Notification data subtype that adds no fields of its own.
 */
package com.solvilix.biz.notification.data;

public class NotificationListData extends NotificationData {
}
