/*
 * Shows the sign-in choices and sends each tap to its flow: phone login, Weibo or WeChat
 * authorisation, password login, or the intro page. A single onClick picks the branch by view id
 * and plays a short shrink animation on the tapped provider's icon. The user-agreement sentence is
 * made partly clickable and opens the agreement in a web page.
 */
package com.solvilix.biz.account.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.account.user.bayuser.login.BayLoginActivity;
import com.solvilix.biz.account.user.signup.telephone.activity.SolvilixIntroActivty;
import com.solvilix.biz.sns.WechatSharer;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

/**
 * 描述：欢迎页Activity
 */
public class WelcomeActivity extends BaseThirdPartLoginActivity implements View.OnClickListener {

    // 手机登录
    private ImageView phoneAccount;
    // 微信账号
    private ImageView wechatAccount;
    // 微博账号
    private ImageView weiboAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_welcome);

        TextView aboutSolvilix = (TextView) findViewById(R.id.about_solvilix);
        aboutSolvilix.setOnClickListener(this);

        View phoneContainer = findViewById(R.id.phone_container);
        View wechatContainer = findViewById(R.id.wechat_container);
        View weiboContainer = findViewById(R.id.weibo_container);

        phoneAccount = (ImageView) findViewById(R.id.phone_account);
        wechatAccount = (ImageView) findViewById(R.id.wechat_account);
        weiboAccount = (ImageView) findViewById(R.id.weibo_account);


        // The listeners go on the containers rather than the icons, so the whole row is tappable,
        // and onClick matches on the container ids.
        wechatContainer.setOnClickListener(this);
        weiboContainer.setOnClickListener(this);
        phoneContainer.setOnClickListener(this);
        findViewById(R.id.btn_login_pwd).setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder("登录代表你已同意《云词用户协议》");

        // The span covers indices 8 to 16 of the 16-character text, which is the bracketed
        // agreement title after the eight-character prefix. updateDrawState sets only the colour
        // and does not call super, so it replaces the default link styling.
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new WebPageIntentBuilder(WelcomeActivity.this)
                                        .setUrl("https://www.vocab-app.example/web/about/agreement/")
                                        .setHandler(DefaultWebViewListener.class)
                                        .build();
                                startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(getResources().getColor(R.color.color_2ba_green_186_green));
                            }
                        }
                , 8, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextView tvProtocol = (TextView) findViewById(R.id.tv_protocol);

        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the span
        // would not respond.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // 透明的点击高亮色
        tvProtocol.setHighlightColor(Color.parseColor("#00ffffff"));

        tvProtocol.setText(builder);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than running the inherited Back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes any activities above an existing WelcomeActivity and
     * reuses that instance through onNewIntent instead of creating a new one.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 动画尺寸收缩
     *
     * @return 设置好动画的AnimationSet
     */
    private AnimationSet createShrinkAnimation() {
        // 创建共享插值器的AnimationSet对象
        AnimationSet animationSet = new AnimationSet(true);
        // Scales from 100% to 90% on both axes around the view's centre, with a pivot of 0.5
        // relative to itself, over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,
                0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200L);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    /**
     * 登陆点击
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The branch is chosen by the tapped view's id; an id that is not listed does nothing.
        if (id == R.id.phone_container) {
            phoneAccount.startAnimation(createShrinkAnimation());
            startActivity(new Intent(WelcomeActivity.this, BayLoginActivity.class));
        } else if (id == R.id.weibo_container) {
            // Weibo is checked before animating, so no shrink plays when the toast appears. The
            // WeChat branch below animates first and checks afterwards.
            if (!isWeiboAuthorized()) {
                showToast("请先安装微博");
                return;
            }
            weiboAccount.startAnimation(createShrinkAnimation());
            startWeiboAuthorize();
        } else if (id == R.id.wechat_container) {
            wechatAccount.startAnimation(createShrinkAnimation());
            if (!WechatSharer.isAvailable(this)) {
                showToast("请先安装微信");
                return;
            }
            // This line is reached only when WechatSharer reports WeChat as available.
            sendWechatLoginRequest();
        } else if (id == R.id.btn_login_pwd) {
            // Password login opens LoginActivity and plays no animation.
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        } else if (id == R.id.about_solvilix) {
            startActivity(new Intent(WelcomeActivity.this, SolvilixIntroActivty.class));
        }
    }
}
