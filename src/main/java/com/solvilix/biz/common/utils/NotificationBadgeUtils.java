/*
 * Drives the badge on a NotificationIconView from a message count and ignores a null view. For
 * example, 5 shows "5", 120 shows "99+", and 0 hides the badge.
 */
package com.solvilix.biz.common.utils;

import com.solvilix.biz.common.cview.notification.NotificationIconView;

/**
 * 右上角消息数提示
 */
public class NotificationBadgeUtils {

    /**
     * 设置右上角消息数提示，在[1,99]时显示数字，小于1隐藏，大于99显示为99+
     */
    public static void setBadgeCount(NotificationIconView view, int count) {
        if (view != null) {
            if (count > 0 && count < 100) {
                view.showBadge(count + "");
            } else if (count >= 100) {
                view.showBadge("99+");
            } else {
                view.hideBadge();
            }
        }
    }
}
