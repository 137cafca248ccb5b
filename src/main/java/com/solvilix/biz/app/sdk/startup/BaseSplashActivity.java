/*
 * Shows a full-screen splash with a daily quote or ad image, then hands control to the subclass
 * through onSplashTimeout. onCreate either shows the unsupported dialog, when onCheckinSuccess
 * returns true, or it binds the views, loads the quote, calls initContent, wires the helper's
 * dismiss listener to onSplashTimeout and starts the countdown. The countdown and the quote tap
 * share adClicked: a tap stops the timer from moving on, and onResume continues the flow instead.
 * Subclasses supply initContent and onSplashTimeout.
 */
package com.solvilix.biz.app.sdk.startup;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.PrivacyAgreementHelper;
import com.solvilix.biz.app.sdk.R;
import com.solvilix.biz.app.sdk.startup.tracking.StartupTracker;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.quote.sdk.DailyQuoteData;
import com.solvilix.biz.quote.sdk.QuoteProvider;
import com.solvilix.util.DeviceUtils;
import com.solvilix.util.SpUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 启动页的基类
 */

public abstract class BaseSplashActivity extends BizActivity {

    /**
     * Quote image; tapping it opens the ad URL or the sharing screen, and the countdown zooms it.
     */
    private ImageView quoteBackground;
    private TextView quoteText;
    private RequestManager glideManager;
    /**
     * Helper whose dismiss listener calls onSplashTimeout; calling checkAgreement on it is how
     * both the countdown and a return after a tap move past the splash.
     */
    private PrivacyAgreementHelper splashTimer;
    /**
     * Set once the quote image is tapped; while true the timer callback does nothing and onResume
     * calls checkAgreement instead, so the flow continues only after the user comes back.
     */
    private boolean adClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glideManager = Glide.with(this);
        setContentView(R.layout.biz_app_sdk_activity_splash);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onCheckinSuccess is true when DeviceUtils.isArmeabi() is false; in that case only the
        // dialog is shown, and none of the views, the helper or the countdown are set up.
        if (onCheckinSuccess()) {
            showUnsupportedDialog();
        } else {
            quoteBackground = (ImageView) findViewById(R.id.splash_quote_bg);
            quoteText = (TextView) findViewById(R.id.splash_quote_content);
            quoteText.setTypeface(TypefaceCache.getTypeface(this, "OpenSans-Light.otf"));
            QuoteProvider quoteProvider = ServiceRegistry.getInstance().get(QuoteProvider.class);
            quoteProvider.syncQuote(this);
            loadDailyQuote();
            initContent();
            // Created after initContent and before the countdown, because the countdown and
            // onResume both call checkAgreement on it.
            splashTimer = new PrivacyAgreementHelper(this);
            splashTimer.setDismissListener(new PrivacyAgreementHelper.AgreementDismissListener() {
                @Override
                public void onDismiss() {
                    onSplashTimeout();
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startSplashCountdown();
                }
            });
        }
    }

    /**
     * 设备不支持提示
     */
    private void showUnsupportedDialog() {
        // Closing through the button and dismissing the dialog in any other way both finish the
        // activity, so the user cannot stay on an empty splash.
        AlertDialog alert = new AlertDialog.Builder(BaseSplashActivity.this).create();
        alert.setMessage("\n抱歉，该应用无法在你的手机使用！\n");
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alert.show();
    }

    private void loadDailyQuote() {
        final QuoteProvider quoteProvider = ServiceRegistry.getInstance().get(QuoteProvider.class);
        // concat subscribes to the getTitle(0) source first and to the getTitle(-1) source only if
        // the first yields nothing valid; first keeps the first non-null valid quote. If neither
        // emits one, first signals an error and the error handler shows the default quote, just as
        // it does for request failures.
        Observable.concat(quoteProvider.loadDailyQuote(this, quoteProvider.getTitle(0)),
                quoteProvider.loadDailyQuote(this, quoteProvider.getTitle(-1))
        ).first(new Func1<DailyQuoteData, Boolean>() {
            @Override
            public Boolean call(DailyQuoteData dailyQuoteData) {
                return dailyQuoteData != null && dailyQuoteData.isValid();
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<DailyQuoteData>() {
            @Override
            public void call(DailyQuoteData dailyQuoteData) {
                showDailyQuote(dailyQuoteData);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // 如果请求出错，加载默认日签
                showDailyQuote(DailyQuoteData.getDefaultDailyQuote());
            }
        });
    }

    private void showDailyQuote(final DailyQuoteData quote) {
        quoteText.setText(quote.getContent());
        quoteBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad quotes open their URL through WebUrlRouter; quotes without an ad URL open the
                // provider's sharing intent. Either way adClicked is set, so the timer won't leave
                // the splash while the user is away.
                if (!TextUtils.isEmpty(quote.getAdUrl())) {
                    WebUrlRouter.handleUrl(BaseSplashActivity.this, quote.getAdUrl());
                    // 【广告】点击埋点
                    StartupTracker.trackAdvertisement(BaseSplashActivity.this, StartupTracker.getAppKey(BaseSplashActivity.this), quote.getId(), "click");
                } else {
                    QuoteProvider quoteProvider = ServiceRegistry.getInstance().get(QuoteProvider.class);
                    startActivity(quoteProvider.getSharingIntent(BaseSplashActivity.this));
                    //【日签】点击埋点
                    StartupTracker.trackDailySentence(BaseSplashActivity.this, StartupTracker.getAppKey(BaseSplashActivity.this), quote.getId(), "click");
                }
                BaseSplashActivity.this.adClicked = true;
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().
                getDefaultDisplay().
                getMetrics(displayMetrics);
        // Wide-enough screens crop to fill: 1080x1920 gives 0.5625, at least 0.5, so CENTER_CROP;
        // 1080x2340 gives about 0.46 and keeps the layout's scale type. A zero height skips the
        // check instead of dividing by it.
        if (displayMetrics.heightPixels != 0) {
            float ratio = displayMetrics.widthPixels * 1.0f / displayMetrics.heightPixels;
            if (ratio >= 0.5f) {
                quoteBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        // Decodes at ARGB_8888 quality and turns off Glide's disk cache for this image.
        ImageLoader.from(glideManager).load(quote.getImageUri()).format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(quoteBackground).start();
        // Exposure is tracked as an ad or a daily sentence by the same adUrl test the click
        // handler uses.
        if (!TextUtils.isEmpty(quote.getAdUrl())) {
            // 【广告】曝光埋点
            StartupTracker.trackAdvertisement(BaseSplashActivity.this, StartupTracker.getAppKey(BaseSplashActivity.this), quote.getId(), "view");
        } else {
            //【日签】曝光埋点
            StartupTracker.trackDailySentence(BaseSplashActivity.this, StartupTracker.getAppKey(BaseSplashActivity.this), quote.getId(), "view");
        }
    }

    @Override
    protected boolean isFeedbackEnabled() {
        return false;
    }

    /**
     * Back finishes the activity directly, without going through checkAgreement or
     * onSplashTimeout.
     */
    @Override
    public void onBackPressed() {
        // 返回时直接结束启动页
        finish();
    }

    /**
     * Only after a tap does resuming continue the flow; the first resume after onCreate does
     * nothing here because adClicked is still false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 广告被点击后，返回时继续后续流程
        if (adClicked) {
            splashTimer.checkAgreement();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns true when DeviceUtils.isArmeabi() is false; onCreate and startSplashCountdown both
     * branch on it, and subclasses may override it.
     */
    protected boolean onCheckinSuccess() {
        return !DeviceUtils.isArmeabi();
    }

    /**
     * Called from onCreate after the quote load starts and before the countdown.
     */
    public abstract void initContent();

    /**
     * Invoked through the helper's dismiss listener set in onCreate.
     */
    public abstract void onSplashTimeout();

    /**
     * Runs only when onCheckinSuccess is false. Provider version 0 calls checkAgreement at once.
     * Otherwise the first launch on a new day of year waits 1500 ms before zooming, shows for
     * version seconds (3 when version is negative) and records the day; later launches that day
     * wait 500 ms and show for 2 seconds. Example: version 5 on a new day gives a 5 s timer;
     * version -1 gives 3 s.
     */
    private void startSplashCountdown() {
        if (!onCheckinSuccess()) {
            int displayDuration;
            int version = ServiceRegistry.getInstance().get(QuoteProvider.class).getVersion();
            if (version == 0) {
                splashTimer.checkAgreement();
            } else {
                final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                int oldDate = SpUtils.getInt(this, "last_display_date", 0);
                int waitDuration;
                if (oldDate != today) {
                    waitDuration = 1500;
                    displayDuration = version < 0 ? 3 : version;
                    SpUtils.putInt(this, "last_display_date", today);
                } else {
                    waitDuration = 500;
                    displayDuration = 2;
                }
                // Zooms linearly from 1.0 to 1.1 over 1500 ms after the start delay; the scale is
                // reset to 1.0 first.
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.1f).setDuration(1500);
                quoteBackground.setScaleX(1.0f);
                quoteBackground.setScaleY(1.0f);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        quoteBackground.setScaleX(value);
                        quoteBackground.setScaleY(value);
                    }
                });
                animator.setStartDelay(waitDuration);
                animator.start();
                // The timer is bound to the lifecycle so it does not fire after teardown; the
                // isFinishing and adClicked check keeps a finish or a tap from also advancing
                // here.
                Observable.timer(displayDuration, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (!isFinishing() && !adClicked) {
                                    splashTimer.checkAgreement();
                                }
                            }
                        });
            }
        }
    }
}
