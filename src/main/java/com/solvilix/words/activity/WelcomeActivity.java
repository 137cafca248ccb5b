/*
 * Shows the welcome screen with entries for account login, a trial of the word categories, and
 * Weixin and Weibo login, hiding each social entry whose app is not installed. The login and trial
 * screens are started for a result. When they report completion, the welcome screen closes itself.
 * Any other result goes to the superclass.
 */
package com.solvilix.words.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvilix.words.R;
import com.solvilix.words.review.experience.ExpCategoryActivity;

public class WelcomeActivity extends SocialLoginActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // The whole container is hidden, not just the button, so no empty slot is left for a
        // missing app.
        if (!isWeixinInstalled()) {
            findViewById(R.id.weixin_container).setVisibility(View.GONE);
        }
        if (!isWeiboInstalled()) {
            findViewById(R.id.weibo_container).setVisibility(View.GONE);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 32 and 33 finish only with RESULT_OK, while 37, the trial flow, finishes only with
        // RESULT_CATEGORY_CHANGED. Any other result goes to the superclass unchanged.
        boolean finished = (requestCode == 32 && resultCode == RESULT_OK) ||
                (requestCode == 33 && resultCode == RESULT_OK) ||
                (requestCode == 37 && resultCode == ExpCategoryActivity.RESULT_CATEGORY_CHANGED);

        if (finished) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The single View parameter matches the signature Android needs for a click handler declared
     * in a layout.
     */
    public void experience(View view) {
        Intent toExp = new Intent(this, ExpCategoryActivity.class);
        // Request code 37 is matched in onActivityResult against RESULT_CATEGORY_CHANGED rather
        // than RESULT_OK.
        startActivityForResult(toExp, 37);
    }

    public void login(View view) {
        Intent toLogin = new Intent(this, LoginActivity.class);
        // Request code 32 closes this screen only when login returns RESULT_OK.
        startActivityForResult(toLogin, 32);
    }

    public void weibo(View view) {
        loginWeibo();
    }

    public void weixin(View view) {
        loginWeixin();
    }

}
