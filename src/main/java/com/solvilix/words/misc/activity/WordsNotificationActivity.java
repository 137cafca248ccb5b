package com.solvilix.words.misc.activity;

import com.solvilix.biz.notification.NotificationBaseActivity;

/**
 * The words app's notifications screen (the home's bell, the mine page): NotificationBaseActivity
 * lists the user's notifications and broadcasts and routes each tap.
 */
public class WordsNotificationActivity extends NotificationBaseActivity {
}
