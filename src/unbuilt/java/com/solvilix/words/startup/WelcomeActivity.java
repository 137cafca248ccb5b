/*
 * Shows the welcome screen, offering a login with the app's own account or through Weibo or
 * WeChat. ButterKnife binds the two provider containers and the three click handlers. A provider's
 * container is hidden when its availability check from SocialLoginActivity returns false.
 */
package com.solvilix.words.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.biz.account.login.LoginActivity;
import com.solvilix.biz.account.login.SocialLoginActivity;
import com.solvilix.words.R;

public class WelcomeActivity extends SocialLoginActivity {

    @Bind(R.id.wechat_container)
    View mContainerWechat;

    @Bind(R.id.weibo_container)
    View mContainerWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView so the views exist, and it must precede the checks
        // below, which use the bound fields.
        ButterKnife.bind(this);

        if (!isWechatAvailable()) {
            mContainerWechat.setVisibility(View.GONE);
        }

        if (!isWeiboAvailable()) {
            mContainerWeibo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen.
        finish();
    }

    /**
     * Click handlers are wired by id through the generated binder.
     */
    @OnClick(R.id.solvilix)
    public void login() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @OnClick(R.id.weibo)
    public void weibo() {
        loginWithWeibo();
    }

    @OnClick(R.id.wechat)
    public void wechat() {
        loginWithWechat();
    }
}
