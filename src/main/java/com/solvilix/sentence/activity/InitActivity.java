/*
 * Deletes every stored file for the current user as soon as it is created, then calls
 * openHomeNormal. home opens HomeActivity, carrying a non-empty session date as the intent action,
 * and finishes this activity so it leaves the back stack.
 */
package com.solvilix.sentence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvilix.biz.common.UserStore;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.util.SentencePaths;

public class InitActivity extends SentenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SentencePaths.deleteAllUserData(UserStore.getUserId(InitActivity.this));
        openHomeNormal();
    }

    protected boolean isInitRequired() {
        return false;
    }

    @Override
    public void home(String sessionDate) {
        Intent intent = new Intent(this, HomeActivity.class);
        // An empty or null session date leaves the intent with no action at all.
        if (!TextUtils.isEmpty(sessionDate)) {
            intent.setAction(sessionDate);
        }
        startActivity(intent);
        finish();
    }
}
