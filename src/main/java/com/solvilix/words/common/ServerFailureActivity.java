/*
 * Shows the server-failure layout and handles its button by sending the user onward, back home if
 * logged in and otherwise to account settings.
 */
package com.solvilix.words.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;

public class ServerFailureActivity extends WordsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_failure);
    }

    /**
     * A logged-in user gets this screen finished and the inherited home() called. Anyone else gets
     * the account SDK's settings intent, and finishAffinity then closes this activity and those
     * below it with the same affinity.
     */
    public void home(View view) {
        if (UserStore.isLoggedIn(this)) {
            finish();
            home();
        } else {
            Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class)
                    .getSettingsIntent(this);
            startActivity(intent);
            ActivityCompat.finishAffinity(this);
        }
    }
}
