/*
 * Opens the applet store when a "collins.due" notification is handled: onCreate registers a
 * listener with the base notification activity, and that listener asks ServiceRegistry for the
 * AppletService, gets its store intent and starts it.
 */
package com.solvilix.sentence.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvilix.api.notification.model.Notification;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.notification.NotificationBaseActivity;
import com.solvilix.biz.notification.NotificationListener;

public class SentenceNotificationActivity extends NotificationBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler("collins.due", new NotificationListener() {
            @Override
            public void handle(Notification notification) {
                Intent intent = ServiceRegistry.getInstance().get(AppletService.class).getStoreIntent(SentenceNotificationActivity.this);
                startActivity(intent);
            }
        });
    }
}
