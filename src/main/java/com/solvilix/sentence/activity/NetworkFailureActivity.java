/*
 * Shows a network failure screen. home(View) closes it and, if a user is logged in, goes home;
 * otherwise it opens the account settings screen provided by the AccountSdk service from the
 * registry.
 */
package com.solvilix.sentence.activity;

import android.os.Bundle;
import android.view.View;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;

public class NetworkFailureActivity extends SentenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_network_failure);
    }

    public void home(View view) {
        if (UserStore.isLoggedIn(this)) {
            // finish only marks this activity to close, so the next screen can still be started
            // from here afterwards.
            finish();
            home();
        } else {
            finish();
            startActivity(
                    ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(this)
            );
        }
    }


}
