/*
 * Reads three text fields, checks that none is blank, and sends a sign-up request through the
 * account service, showing a loading indicator until it answers. The request runs on the io
 * scheduler, delivers on the main thread and is dropped when the activity is destroyed.
 */
package com.solvilix.words.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.words.R;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-up of the older screens (the experience's finish screen): an account by e-mail, user name
 * and password; a new account ends the screen with RESULT_OK.
 */
public class SignupActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailInput;
    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        emailInput = (EditText) findViewById(R.id.email);
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        findViewById(R.id.signup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The e-mail and user name lose leading and trailing spaces, while the password is taken
        // exactly as typed.
        String email = emailInput.getText().toString().trim();
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // isBlank counts whitespace-only text as empty, so a password of only spaces is refused
        // here.
        if (StringUtils.isBlank(email) || StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            showToast("请填写邮箱、用户名和密码");
            return;
        }
        showLoading();
        AccountService.getInstance(this).signup(email, password, username, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        // The loading indicator is dismissed on both outcomes before anything else
                        // is done.
                        dismissLoading();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissLoading();
                        // When handleRespException has already shown the failure it returns true;
                        // only errors it leaves unhandled fall back to a toast of the exception's
                        // message.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }
}
