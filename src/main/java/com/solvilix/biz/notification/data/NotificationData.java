/*
 * Empty base type that the broadcast, detail and list notification data classes extend.
 */
package com.solvilix.biz.notification.data;

public class NotificationData {
}
