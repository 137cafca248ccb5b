/*
 * Shows a modal captcha step for check-in on top of CheckinActivity. onCreate binds the views and
 * calls loadCaptcha, which fetches a key and an image URL through AccountSdk and shows the image.
 * The submit button then checks the typed code and starts building the check-in token. Two flags
 * coordinate the flow: captchaReady blocks reloads by tapping the image until the previous image
 * has loaded, and needsCaptchaLoad picks the in-dialog indicator for the first load and the
 * activity's loading view for later ones. The host must be a CheckinActivity, and its lifecycle
 * also bounds the network request.
 */
package com.solvilix.biz.checkin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.Captcha;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

public class CaptchaDialog extends Dialog {

    private ImageView captchaImage;
    private EditText captchaInput;
    private FrameLayout submitButton;
    private TextView checkinButton;
    private ProgressBar progressBar;
    private IndicatorWrapper indicatorWrapper;

    private CaptchaListener listener;
    private String captchaKey;
    /**
     * Set true only by the image loader's ready callback and reset when the image is tapped, so a
     * second reload cannot start while one is still in flight.
     */
    private boolean captchaReady = false;
    /**
     * True until the first successful load; while it is true, loading and failure show inside the
     * dialog's indicator rather than over the activity.
     */
    private boolean needsCaptchaLoad = true;
    private com.bumptech.glide.RequestManager glide;
    private CheckinActivity activity;

    public CaptchaDialog(Context context) {
        super(context, R.style.SolvilixBase_Dialog_NoTitle);
        // The cast throws ClassCastException for any other context, so the dialog can only be
        // built from a CheckinActivity.
        activity = (CheckinActivity) context;
        glide = com.bumptech.glide.Glide.with(activity);
        // Neither outside taps nor back dismiss the dialog; leaving the screen is handled in
        // onBackPressed.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_checkin_dialog_checkin_verification);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        captchaInput = (EditText) findViewById(R.id.ed_code);
        checkinButton = (TextView) findViewById(R.id.tv_checkin);
        submitButton = (FrameLayout) findViewById(R.id.submit);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        captchaImage = (ImageView) findViewById(R.id.code);

        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the current image is ready are dropped; otherwise the flag is
                // cleared first, so repeated taps do not queue more loads.
                if (captchaReady) {
                    captchaReady = false;
                    loadCaptcha();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore clicks while a submission is in progress
                if (progressBar.getVisibility() != View.VISIBLE) {
                    submitCaptcha(captchaKey, captchaInput.getText().toString());
                }
            }
        });
        // The failure view's retry action reruns the same load, which shows the indicator again
        // while needsCaptchaLoad is still true.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadCaptcha();
            }
        });

        loadCaptcha();
    }

    private void loadCaptcha() {
        if (needsCaptchaLoad) {
            indicatorWrapper.showLoading();
        } else {
            activity.showLoading();
        }
        // Runs the request on the io scheduler, delivers on the main thread, and unsubscribes at
        // the activity's DESTROY event, so no callback runs after that.
        ServiceRegistry.getInstance()
                .get(AccountSdk.class)
                .getCaptcha(getContext())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object respData) {
                        showCaptcha((Captcha)respData);
                    }

                    public void showCaptcha(Captcha captcha) {
                        super.onSuccess(captcha);
                        ImageLoader.from(glide)
                                .imageView(captchaImage)
                                .url(captcha.imageUrl)
                                .listener(new ImageLoader.ReadyListener() {
                                    @Override
                                    public void onReady() {
                                        captchaReady = true;
                                    }
                                })
                                .load();
                        captchaImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Kept for submitCaptcha and replaced on each successful reload.
                        captchaKey = captcha.key;
                        activity.dismissLoading();
                        indicatorWrapper.showContent();
                        needsCaptchaLoad = false;
                    }

                    @Override
                    public void onFailure(RespException e) {
                        super.onFailure(e);
                        activity
                                .dismissLoading();
                        // Hides any activity-level loading and switches the indicator to its
                        // failure view, whose retry listener calls loadCaptcha again.
                        indicatorWrapper.showFailure();
                    }
                });
    }

    private void submitCaptcha(String captchaKey, String captcha) {
        // trim() makes input of only spaces count as empty; the toast tells the user the code
        // cannot be empty.
        if (StringUtils.isEmpty(captcha.trim())) {
            activity.showToast("验证码不能为空");
            return;
        }
        checkinButton.setVisibility(View.GONE);
        // A visible progress bar is also the guard the submit listener checks, so any further taps
        // are ignored from here on.
        progressBar.setVisibility(View.VISIBLE);
        CheckinTokenHelper.buildCheckinToken(activity);
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, the base call does not close it; finishing the
        // activity is what takes the user out of the check-in screen.
        super.onBackPressed();
        activity.finish();
    }

    public interface CaptchaListener {
    }
}
