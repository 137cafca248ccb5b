/*
 * Signs a user in with username, password and an optional two-factor token, then loads the user's
 * profile and opens the login-success screen. Leaving the username field runs checkUsername, which
 * shows the token field only when the two-factor lookup succeeds. Pressing login runs
 * initWeiboAuth, which checks the input, calls AccountService.login, chains UserApi.fetchUser
 * after it and handles the outcome. Both network chains run on the io scheduler, deliver results
 * on the main thread and are unsubscribed when the activity is destroyed.
 */
package com.solvilix.biz.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.account.user.AutoMagicReporter;
import com.solvilix.biz.account.user.PasswordVisibilityToggle;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.LoginSuccessIntents;
import com.solvilix.biz.account.user.forgetpassword.ForgetPasswordEntranceActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.user.UserApi;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.model.User;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.Observable;

public class LoginActivity extends BaseThirdPartLoginActivity {

    /**
     * Holds the optional two-factor code, which is sent with every login attempt and sent as an
     * empty string when the field is blank.
     */
    private EditText tokenInput;
    /**
     * Wraps the token field; checkUsername sets it VISIBLE or GONE, and until then it keeps
     * whatever visibility the layout gives it.
     */
    private TextInputLayout twoFactorContainer;
    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_login);

        passwordInput = (EditText) findViewById(R.id.password);
        PasswordVisibilityToggle.bindPasswordToggle(passwordInput, 0, 0);
        usernameInput = (EditText) findViewById(R.id.username);
        // The lookup runs on focus loss rather than on each keystroke, so it fires once, when the
        // user moves on from the username field.
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkUsername();
                }
            }
        });
        tokenInput = (EditText) findViewById(R.id.token);
        twoFactorContainer = (TextInputLayout) findViewById(R.id.two_factor_auth_container);

        // set forget password click listener
        TextView forgetPasswordTextView = (TextView) findViewById(R.id.forget_password);
        // The null check lets the screen work with a layout that has no forgot-password view.
        if (forgetPasswordTextView != null) {
            forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this,
                            ForgetPasswordEntranceActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * The single View parameter fits the signature Android needs for an android:onClick handler
     * named in a layout; the method only delegates.
     */
    public void login(View view) {
        initWeiboAuth();
    }

    /**
     * Runs the password login. username and password are final because the success callback reuses
     * them for AutoMagicReporter.
     */
    private void initWeiboAuth() {
        final String username = usernameInput.getText().toString();
        final String password = passwordInput.getText().toString();
        // Username and password are sent as typed, but the token is trimmed, so " 123 " becomes
        // "123" and a null or blank value becomes empty.
        String token = StringUtils.trimToEmpty(tokenInput.getText().toString());

        // The blank checks run before showLoading, so a rejected form never raises the loading
        // state; a username made only of spaces counts as blank.
        if (StringUtils.isBlank(username)) {
            showToast("请输入用户名");
            return;
        }

        if (StringUtils.isBlank(password)) {
            showToast("请输入密码");
            return;
        }

        showLoading();
        // Results are observed on the main thread so the handler can touch views, and
        // bindUntilEvent(DESTROY) drops the subscription once the activity is destroyed.
        AccountService.getInstance(this)
                .login(username, password, token)
                .doOnNext(new rx.functions.Action1<JsonElement>() {

                    @Override
                    public void call(JsonElement jsonElement) {
                        onLoginResponse(jsonElement);
                    }

                    public void onLoginResponse(JsonElement jsonElement) {

                    }
                })
                .flatMap(new rx.functions.Func1<JsonElement, Observable<User>>() {

                    @Override
                    public Observable<User> call(JsonElement jsonElement) {
                        return fetchUser(jsonElement);
                    }

                    public Observable<User> fetchUser(JsonElement jsonElement) {
                        return UserApi.getInstance(getApplicationContext()).fetchUser();
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<User>() {

                    @Override
                    public void onSuccess(User user) {
                        onUserLoaded(user);
                    }

                    // The user is saved first, then the credentials go to AutoMagicReporter, the
                    // success screen is launched, and loading is dismissed last.
                    public void onUserLoaded(User user) {
                        UserStore.saveUser(getApplicationContext(), user);
                        AutoMagicReporter.saveMagicNumber(LoginActivity.this, username, password);
                        initWechatApi();
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException reason) {
                        dismissLoading();
                        // Only a 401 whose error data holds a non-blank redirect_url opens that
                        // page, and the method then returns without an error message. For example,
                        // {"redirect_url": ""} or a missing key falls through to the generic
                        // handling.
                        if (reason instanceof SBRespException) {
                            SBRespException sbRespException = (SBRespException) reason;
                            if (sbRespException.getStatusCode() == 401) {
                                JsonObject jsonObject = new Gson()
                                        .fromJson(sbRespException.getErrorData().toString(),
                                                JsonObject.class);
                                if (jsonObject != null) {
                                    if (jsonObject.get("redirect_url") != null &&
                                            !jsonObject.get("redirect_url").isJsonNull() &&
                                            StringUtils.isNotBlank(jsonObject.get("redirect_url").getAsString())) {
                                        Intent intent = new WebPageIntentBuilder(LoginActivity.this)
                                                .setHandler(DefaultWebViewListener.class)
                                                .setUrl(jsonObject.get("redirect_url").getAsString())
                                                .build();
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            }
                        }
                        // handleNetworkError returns true when it has dealt with the error itself;
                        // only a false result leads to the dialog.
                        if (!ErrorToaster.handleNetworkError(reason)) {
                            showErrorDialog(reason.getMessage());
                        }
                    }
                });
    }

    /**
     * Any successful reply shows the token field, whatever its content, and any failure hides it.
     * A blank username skips the request and leaves the visibility unchanged.
     */
    private void checkUsername() {
        String username = usernameInput.getText().toString();
        if (StringUtils.isBlank(username)) {
            return;
        }

        UserApi.getInstance(this).fetchTwoFactorInfo(username)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {

                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        showTwoFactor(jsonElement);
                    }

                    public void showTwoFactor(JsonElement jsonElement) {
                        twoFactorContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(RespException reason) {
                        twoFactorContainer.setVisibility(View.GONE);
                    }

                });
    }

    private void showErrorDialog(String message) {
        // The isFinishing check keeps a dialog off a window that is closing, and a blank message
        // shows nothing.
        if (!isFinishing() && StringUtils.isNotBlank(message)) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确认", null).show();
        }
    }

    /**
     * Starts the intent from LoginSuccessIntents; this activity is not finished here.
     */
    public void initWechatApi() {
        startActivity(LoginSuccessIntents.createLoginSuccessIntent(this));
    }
}
