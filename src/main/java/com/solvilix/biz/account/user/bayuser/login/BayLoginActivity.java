/*
 * Login screen with two swappable panels, SMS code login and account/password login, plus the
 * Weibo, WeChat and QQ buttons provided by BayThirdPartyLoginActivity. onCreate builds both panels
 * and gives each a switch listener that hides one panel's root view and shows the other. Each
 * panel resets its own fields before calling that listener. Both panels call V3BayUserService on
 * the io scheduler, handle results on the main thread, and are unsubscribed at DESTROY. On success
 * a panel stores the user in UserStore and starts the login-success intent. The static
 * addClearDrawable helper gives all four inputs a tap-to-clear icon, and onDestroy stops the SMS
 * countdown.
 */
package com.solvilix.biz.account.user.bayuser.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.HttpErrorV3;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.AutoMagicReporter;
import com.solvilix.biz.account.user.LoginSuccessIntents;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.SmsCodeCountDown;
import com.solvilix.biz.account.user.analytics.LoginEventTracker;
import com.solvilix.biz.account.user.bayuser.social.BayThirdPartyLoginActivity;
import com.solvilix.biz.account.user.http.v3bay.UserConverter;
import com.solvilix.biz.account.user.http.v3bay.V3BayUserService;
import com.solvilix.biz.account.user.sdk.v3bay.UserV3;
import com.solvilix.biz.account.user.signup.telephone.activity.SolvilixIntroActivty;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 扇贝用户名密码登录流程
 */

public class BayLoginActivity extends BayThirdPartyLoginActivity {

    /**
     * Assigned in onCreate and read by the switch listeners and onDestroy, so it must be set
     * before any of those run.
     */
    private SmsLoginPanel smsPanel;
    private PasswordLoginPanel passwordPanel;
    /**
     * Screen-level tracker used only for the enter-page event; each panel that tracks events owns
     * its own LoginEventTracker.
     */
    private LoginEventTracker accountHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_account_user_activity_bay_login);

        accountHelper = new LoginEventTracker(this);

        bindAboutLink();

        setupProtocolText();

        setupThirdPartyButtons();

        // The anonymous listener reads the smsPanel and passwordPanel fields when it runs, not
        // when it is created. passwordPanel being assigned only on the next statement is therefore
        // fine, since onSwitch runs later on a click.
        smsPanel = new SmsLoginPanel(this, new OnSwitchToPasswordListener() {
            @Override
            public void onSwitch() {
                smsPanel.hide();
                passwordPanel.show();
            }
        });

        passwordPanel = new PasswordLoginPanel(this, new OnSwitchToSmsListener() {
            @Override
            public void onSwitch() {
                smsPanel.show();
                passwordPanel.hide();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen from the intro, agreement or recovery
        // pages records another page entry.
        accountHelper.trackEnterLoginPage();
    }

    private void bindAboutLink() {
        findViewById(R.id.tv_about_solvilix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BayLoginActivity.this, SolvilixIntroActivty.class));
            }
        });
    }

    private void setupProtocolText() {
        // The span range 9 to 17 covers 《星语用户协议》: index 9 is 《 and 17 is the string length, just
        // past 》. Any change to this text needs new indices.
        SpannableStringBuilder builder = new SpannableStringBuilder("登录代表您已经同意《星语用户协议》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new WebPageIntentBuilder(BayLoginActivity.this)
                        .setUrl("https://www.vocab.example/web/about/agreement/")
                        .setHandler(DefaultWebViewListener.class)
                        .build();
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super.updateDrawState is not called, so the link gets only this green color and
                // not the default ClickableSpan underline and link color.
                ds.setColor(BayLoginActivity.this.getResources().getColor(R.color.color_2ba_green_186_green));
            }
        }, 9, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        TextView textView = (TextView) findViewById(R.id.tv_protocol);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // agreement link would not open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The alpha byte 00 makes the highlight fully transparent, so tapping the link shows no
        // selection background.
        textView.setHighlightColor(Color.parseColor("#00ffffff"));
        textView.setText(builder);
    }

    private void setupThirdPartyButtons() {
        findViewById(R.id.layout_weibo_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weibo and WeChat are checked for installation first and show a toast otherwise.
                // The QQ button below calls wakeUpQq with no check here.
                if (!isWeiboAvailable()) {
                    showToast("请先安装微博");
                    return;
                }
                loginWeibo();
            }
        });

        findViewById(R.id.layout_wechat_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isWechatAvailable()) {
                    showToast("请先安装微信");
                    return;
                }
                loginWechat();
            }
        });

        findViewById(R.id.layout_qq_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wakeUpQq();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so no back handling in the superclass chain
        // runs.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer, which was given the send button and this activity, before the
        // activity is torn down.
        smsPanel.cancelCountdown();
        super.onDestroy();
    }

    /**
     * 给edittext添加清除按钮
     */
    private static void addClearDrawable(final EditText editText, final Drawable clearDrawable) {
        // Snapshot of the left, top, right and bottom drawables taken when the helper is attached.
        // Only the right slot (index 2) is swapped between clearDrawable and null; the other three
        // are always restored from this snapshot.
        final Drawable[] compoundDrawables = editText.getCompoundDrawables();
        // The icon shows on focus only if the field already has text, and losing focus always
        // removes it. This replaces any focus listener set on the field earlier.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && editText.length() > 0) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0],
                            compoundDrawables[1],
                            clearDrawable,
                            compoundDrawables[3]);
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0],
                            compoundDrawables[1],
                            null,
                            compoundDrawables[3]);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes show the icon whenever the field is non-empty, even without focus.
                // Emptying the field removes it.
                if (s.length() > 0) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0],
                            compoundDrawables[1],
                            clearDrawable,
                            compoundDrawables[3]);
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0],
                            compoundDrawables[1],
                            null,
                            compoundDrawables[3]);
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reads the current right drawable. It is non-null only while the listeners above
                // are showing the clear icon, so taps do nothing while the field is empty.
                Drawable d = editText.getCompoundDrawables()[2];
                if (d != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Treats the tap as a hit on the icon when its raw x is within the drawable's
                    // width of the view's right edge. Example: right edge 1000 and icon 48 px wide
                    // means taps at x 952 or more clear the field.
                    if (motionEvent.getRawX() >= (editText.getRight() - d.getBounds().width())) {
                        // setText("") fires afterTextChanged, which removes the icon. For the
                        // phone field it also disables the send button and clears the error.
                        // Returning true consumes the event.
                        editText.setText("");
                        return true;
                    }
                }
                // Any other touch is left to the EditText so cursor placement and focus still
                // work.
                return false;
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        // Uses the decor view's window token, so the keyboard hides whichever view in the window
        // has focus. A null service is skipped.
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 短信验证码登录面板
     */
    private static class SmsLoginPanel {

        private LoginEventTracker loginTracker;

        private View rootView;
        private EditText phoneInput;
        private EditText codeInput;
        private Button sendCodeButton;
        private Button loginButton;
        private TextView switchToPasswordView;
        private TextView errorHint;

        private BizActivity activity;
        /**
         * Assigned only at the end of the constructor. The phone watcher dereferences it, so no
         * phone text change may happen before construction finishes.
         */
        private SmsCodeCountDown countDownTimer;
        private OnSwitchToPasswordListener switchListener;

        public SmsLoginPanel(BizActivity activity, @NonNull OnSwitchToPasswordListener switchListener) {
            this.loginTracker = new LoginEventTracker(activity);
            this.switchListener = switchListener;
            this.activity = activity;
            rootView = this.activity.findViewById(R.id.layout_login_sms_root);
            phoneInput = (EditText) rootView.findViewById(R.id.et_phone_number);
            // The clear-icon watcher is added before this panel's own watcher, and both run on
            // every edit.
            addClearDrawable(phoneInput,
                    activity.getResources().getDrawable(R.drawable.biz_account_user_icon_bay_signup_delete));
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Send is enabled only when the phone field is non-empty and no countdown is
                    // running. For example, typing during the 60 s wait leaves it disabled, while
                    // clearing the field always disables it.
                    if (s.length() > 0) {
                        if (!countDownTimer.isCounting()) setSendButtonEnabled(true);
                    } else {
                        setSendButtonEnabled(false);
                    }
                    clearError();
                }
            });
            codeInput = (EditText) rootView.findViewById(R.id.et_sms_code);
            addClearDrawable(codeInput,
                    activity.getResources().getDrawable(R.drawable.biz_account_user_icon_bay_signup_delete));
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    clearError();
                }
            });
            sendCodeButton = (Button) rootView.findViewById(R.id.btn_send_sms_code);
            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone text is sent without an empty check here; the send button stays
                    // disabled while the field is empty.
                    sendSmsCode(phoneInput.getText().toString());
                }
            });
            // Starts disabled until the first edit of the phone field.
            setSendButtonEnabled(false);
            loginButton = (Button) rootView.findViewById(R.id.btn_sms_login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking call runs before validation, so taps rejected for an empty
                    // field are counted too.
                    loginTracker.trackRegisterByPhoneClick();
                    login(phoneInput.getText().toString(), codeInput.getText().toString());
                }
            });

            switchToPasswordView = (TextView) rootView.findViewById(R.id.tv_switch_to_password_login);
            switchToPasswordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears fields, keyboard and error before the swap. Clearing the phone also
                    // disables send through the watcher.
                    reset();
                    switchListener.onSwitch();
                }
            });
            errorHint = (TextView) rootView.findViewById(R.id.tv_sms_error_hint);
            // 60 000 ms total with 1 000 ms ticks, which gives about sixty one-second updates.
            countDownTimer = new SmsCodeCountDown(60 * 1000L, 1000L, sendCodeButton, activity);
        }

        void show() {
            rootView.setVisibility(View.VISIBLE);
        }

        void hide() {
            rootView.setVisibility(View.GONE);
        }

        void reset() {
            // Each setText fires that field's watchers, which already clear the error. The
            // explicit clearError still covers a reset when both fields were already empty.
            codeInput.setText("");
            phoneInput.setText("");
            hideKeyboard(activity);
            clearError();
        }

        void clearError() {
            errorHint.setText("");
        }

        void showError(String message) {
            errorHint.setText(message);
        }

        /**
         * 发送短信验证码
         */
        void sendSmsCode(String contact) {
            // Every callback below dismisses this loading indicator, so each outcome hides it
            // exactly once.
            activity.showLoading();
            V3BayUserService.getInstance(activity)
                    .sendSmsCodeType1(activity, contact)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<JsonElement>() {

                        @Override
                        public void onSuccess(JsonElement result) {
                            activity.dismissLoading();
                            // The countdown starts only after the server accepts the request.
                            countDownTimer.start();
                        }

                        @Override
                        public void onFailure(RespException error) {
                            activity.dismissLoading();
                            // Both failure paths call the timer's onFinish directly instead of
                            // starting it.
                            countDownTimer.onFinish();
                            // handleNetworkError returns true when it has handled a network error
                            // itself. Any other error is shown inline in errorHint.
                            if (!ErrorToaster.handleNetworkError(error)) {
                                showError(error.getMessage());
                            }
                        }

                        @Override
                        public void onAuthenticationFailure() {
                            activity.dismissLoading();
                            countDownTimer.onFinish();
                            // If no authentication error is available, nothing is shown beyond
                            // dismissing the loading indicator.
                            HttpErrorV3 error = getAuthenticationError();
                            if (error != null) {
                                showError(error.getMsg());
                            }
                        }
                    });
        }

        /**
         * 短信验证码登录
         */
        void login(String contact, String code) {
            // The phone is checked before the code, and only the first empty field is reported.
            // For example, with both fields empty only 请输入手机号 is shown, and no request is sent.
            if (TextUtils.isEmpty(contact)) {
                showError("请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showError("请输入验证码");
                return;
            }

            activity.showLoading();
            V3BayUserService.getInstance(activity)
                    .loginWithSms(activity, contact, code)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<UserV3>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<UserV3>() {
                        @Override
                        public void onSuccess(UserV3 user) {
                            activity.dismissLoading();
                            // The user is stored before the success intent starts, so it is
                            // already saved when that screen opens. This activity is not finished
                            // here.
                            UserStore.saveUser(activity.getApplicationContext(), UserConverter.fromUserV3(user));
                            activity.startActivity(LoginSuccessIntents.createLoginSuccessIntent(activity));
                        }

                        @Override
                        public void onFailure(RespException error) {
                            activity.dismissLoading();
                            if (!ErrorToaster.handleNetworkError(error)) {
                                showError(error.getMessage());
                            }
                        }

                        @Override
                        public void onAuthenticationFailure() {
                            activity.dismissLoading();
                            HttpErrorV3 error = getAuthenticationError();
                            if (error != null) {
                                showError(error.getMsg());
                            }
                        }
                    });
        }

        void cancelCountdown() {
            countDownTimer.cancel();
        }

        void setSendButtonEnabled(boolean enabled) {
            // Enabled state and text color always change together, green when enabled and gray
            // when disabled.
            if (enabled) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(activity.getResources().getColor(R.color.color_298_green_165_green));
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setTextColor(activity.getResources().getColor(R.color.color_bbb_gray));
            }
        }
    }

    /**
     * 密码登录浮层
     */
    private static class PasswordLoginPanel {

        private BizActivity activity;

        private OnSwitchToSmsListener switchListener;

        private View rootView;
        private TextView forgetPasswordView;
        private TextView errorHint;
        private EditText accountInput;
        private EditText passwordInput;
        private Button loginButton;
        private TextView switchToSmsView;

        /**
         * Unlike the SMS panel, this panel keeps no timer and creates no tracker of its own.
         */
        public PasswordLoginPanel(BizActivity activity, OnSwitchToSmsListener switchListener) {
            this.activity = activity;
            this.switchListener = switchListener;
            rootView = this.activity.findViewById(R.id.layout_login_password_root);
            accountInput = (EditText) rootView.findViewById(R.id.et_account);
            addClearDrawable(accountInput,
                    activity.getResources().getDrawable(R.drawable.biz_account_user_icon_bay_signup_delete));
            accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    clearError();
                }
            });
            passwordInput = (EditText) rootView.findViewById(R.id.et_password);
            addClearDrawable(passwordInput,
                    activity.getResources().getDrawable(R.drawable.biz_account_user_icon_bay_signup_delete));
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    clearError();
                }
            });
            forgetPasswordView = (TextView) rootView.findViewById(R.id.tv_forget_password);
            forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openForgetPassword();
                }
            });
            loginButton = (Button) rootView.findViewById(R.id.btn_password_login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Field values are read at click time and validated inside login.
                    login(accountInput.getText().toString(), passwordInput.getText().toString());
                }
            });
            switchToSmsView = (TextView) rootView.findViewById(R.id.tv_switch_to_sms_login);
            switchToSmsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears both fields and the error and hides the keyboard before handing
                    // control to the activity to swap panels.
                    reset();
                    switchListener.onSwitch();
                }
            });
            errorHint = (TextView) rootView.findViewById(R.id.tv_login_error_hint);
        }

        void show() {
            rootView.setVisibility(View.VISIBLE);
        }

        void hide() {
            rootView.setVisibility(View.GONE);
        }

        void reset() {
            passwordInput.setText("");
            accountInput.setText("");
            hideKeyboard(activity);
            clearError();
        }

        void clearError() {
            errorHint.setText("");
        }

        void showError(String message) {
            errorHint.setText(message);
        }

        /**
         * 用户名密码登录
         */
        void login(final String account, final String password) {
            // The account is checked before the password. An empty field shows an inline error and
            // no request is sent.
            if (TextUtils.isEmpty(account)) {
                showError("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showError("请输入密码");
                return;
            }

            activity.showLoading();
            V3BayUserService.getInstance(activity)
                    .login(activity, account, password)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<UserV3>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<UserV3>() {
                        @Override
                        public void onSuccess(UserV3 user) {
                            activity.dismissLoading();
                            UserStore.saveUser(activity.getApplicationContext(), UserConverter.fromUserV3(user));
                            // Only password login passes the entered account and password to
                            // AutoMagicReporter, and only after the user has been saved.
                            AutoMagicReporter.saveMagicNumber(activity, account, password);
                            activity.startActivity(LoginSuccessIntents.createLoginSuccessIntent(activity));
                        }

                        @Override
                        public void onFailure(RespException error) {
                            activity.dismissLoading();
                            if (!ErrorToaster.handleNetworkError(error)) {
                                showError(error.getMessage());
                            }
                        }

                        @Override
                        public void onAuthenticationFailure() {
                            activity.dismissLoading();
                            HttpErrorV3 error = getAuthenticationError();
                            if (error != null) {
                                showError(error.getMsg());
                            }
                        }
                    });
        }

        void openForgetPassword() {
            // Opens the recovery page inside the app's web view with the default listener. This
            // panel stays as it is underneath.
            Intent intent = new WebPageIntentBuilder(activity)
                    .setUrl("https://web.vocab.example/web/account/recovery")
                    .setHandler(DefaultWebViewListener.class)
                    .build();
            activity.startActivity(intent);
        }
    }

    /**
     * Callback used by the password panel to ask the activity to show the SMS panel. The swap
     * itself is done in onCreate.
     */
    interface OnSwitchToSmsListener {
        void onSwitch();
    }


    interface OnSwitchToPasswordListener {
        void onSwitch();
    }


    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, BayLoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing instance of this screen
        // and hands it the intent through onNewIntent instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
