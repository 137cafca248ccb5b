/*
 * Notification screen built on BaseNotificationActivity that registers handlers for notification
 * types 23 to 26 when it is created. An expired login shows a toast, opens SplashActivity and
 * closes this screen, and the toolbar home button behaves like back.
 */
package com.solvilix.words.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.solvilix.community.notification.BaseNotificationActivity;

public class WordsNotificationActivity extends BaseNotificationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler(23, new NotificationType23Handler(this));
        registerHandler(24, new NotificationType24Handler(this));
        registerHandler(25, new NotificationType25Handler(this));
        registerHandler(26, new NotificationType26Handler(this));
    }

    @Override
    public void onLoginExpired() {
        showToast("\u767b\u5f55\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01");
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            selected = true;
        } else {
            selected = super.onOptionsItemSelected(item);
        }
        return selected;
    }

    @Override
    public void onBackPressed() {
        // isTaskRoot means nothing sits below this activity in its task, so SplashActivity is
        // started first and finishing does not close the app's last screen.
        if (isTaskRoot()) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }

}
