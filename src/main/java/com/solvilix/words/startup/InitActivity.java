/*
 * Startup hand-off screen that saves the current auth token through the account SDK and then
 * routes to HomeActivity. When the launch intent concerns the account, it first fetches the
 * check-in date and passes that session date to home if it differs from the stored session;
 * otherwise it opens home directly. Each path that starts a next screen sets launched. onStop then
 * finishes the affinity, which closes this activity and any below it in the task with the same
 * affinity.
 */
package com.solvilix.words.startup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.cookiestore.CookieSyncManager;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.home.thiz.HomeActivity;
import com.solvilix.words.home.thiz.prefs.SessionDates;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InitActivity extends WordsActivity {

    /**
     * Set once the next screen has been started; read in onStop.
     */
    private boolean launched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保存用户的authToken
        String authToken = CookieSyncManager.getAuthToken(this);
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        accountSdk.saveAccount(this, authToken);


        // The second check runs only when the first is false, so handleAccountIntent is called
        // only for intents that isAccountIntent rejects.
        if(accountSdk.isAccountIntent(getIntent()) || accountSdk.handleAccountIntent(getIntent())){
            checkCheckin();
        }else{
            launchHomeNormal();
        }
    }

    @Override
    protected boolean isFeedbackEnabled() {
        return false;
    }

    private void checkCheckin(){
        showLoading();
        // The call runs on an IO thread and is delivered on the main thread, composed with
        // bindToLifecycle. The loading indicator stays up until one of the three callbacks
        // dismisses it.
        ServiceRegistry.getInstance().get(CheckinSdk.class).getCheckinDate(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CheckinDate>bindToLifecycle())
                .subscribe(new SBRespHandler<CheckinDate>() {
                    @Override
                    public void onSuccess(CheckinDate data) {
                        handleCheckinDate(data);
                    }

                    public void handleCheckinDate(CheckinDate checkinDate) {
                        dismissLoading();
                        // A session date that differs from the stored one goes to home with action
                        // home_init and the date as an extra. The same date takes the ordinary
                        // home_normal route.
                        if (SessionDates.isDifferentSession(getApplicationContext(), checkinDate.sessionDate)) {
                            launchHomeWithSession(checkinDate.sessionDate);
                        } else {
                            launchHomeNormal();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissLoading();
                        if (!InitActivity.this.handleRespException(error)){
                            showToast(error.getMessage());
                        }
                        // On failure no next screen is started and launched stays false, so this
                        // activity only shows the error, unless handleRespException dealt with it,
                        // and then finishes.
                        finish();
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        dismissLoading();
                        Intent loginIntent = ServiceRegistry.getInstance().get(AccountSdk.class).getSettingsIntent(InitActivity.this);
                        startActivity(loginIntent);
                        // Marked as launched so that the startup affinity is closed once the login
                        // screen covers this one.
                        launched = true;
                    }
                });
    }

    private void launchHomeWithSession(String sessionDate) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("home_init");
        intent.putExtra("session_date", sessionDate);
        startActivity(intent);
        launched = true;
    }

    private void launchHomeNormal(){
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("home_normal");
        startActivity(intent);
        launched = true;
    }

    /**
     * onStop runs after the started screen covers this one, so finishing the affinity here happens
     * after the hand-off.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(launched){
            ActivityCompat.finishAffinity(this);
        }
    }
}
