/*
 * Route callback that receives an Integer notification count and returns nothing.
 */
package com.solvilix.biz.app.sdk.home.user.notification;

import com.solvilix.tools.mvp.Factory;

public interface NotificationCallback extends Factory<Integer, Void> {
}
