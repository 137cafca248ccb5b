/*
 * Builds the main settings screen. Most rows are bound by ButterKnife click annotations, and each
 * one opens another screen, a web page, the app store or an upgrade check. Night mode is toggled
 * from both the row and its switch, and the field and switch are kept in step so the switch
 * listener does not trigger twice. Logout first unsubscribes push channels and fetches a notice.
 * Only when that chain succeeds does it clear the stored user, cookies and session and restart at
 * the account screen.
 */
package com.solvilix.words.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.misc.activity.SolvilixAboutActivity;
import com.solvilix.biz.model.User;
import com.solvilix.biz.notification.NotificationSettingActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.push.MiPushHelper;
import com.solvilix.words.setting.learning.WordsLearningSettingsActivity;
import com.tencent.bugly.beta.Beta;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class SettingActivity extends WordsActivity {

    /**
     * Built once in `onCreate` and shown by `exit`. Its positive button starts `logout`.
     */
    private AlertDialog exitDialog;

    private SwitchCompat changeModeSwitch;
    private boolean nightModeEnabled;

    private TextView buildTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        changeModeSwitch = (SwitchCompat) findViewById(R.id.change_mode_switch);
        // The field holds the inverse of the current night state, so the switch is checked exactly
        // when night mode is on.
        nightModeEnabled = !NightModeUtils.isNightMode();
        changeModeSwitch.setChecked(!nightModeEnabled);
        changeModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only when the new check state differs from the current night state.
                // Example: in day mode the field is true, and checking the switch (true) calls
                // `changeMode`. `changeMode` then sets the switch to the state that already
                // matches, so the listener does not run again.
                if (nightModeEnabled == isChecked) {
                    changeMode();
                }
            }
        });
        createExitDialog();
        showBuildTime();
    }

    private void showBuildTime() {
        buildTimeView = (TextView) this.findViewById(R.id.tv_build_time);
        // The build time is hidden by default and considered only for staff users or the "apptest"
        // account.
        buildTimeView.setVisibility(View.GONE);
        User user = UserStore.getUser(this);
        if (user != null && (user.isStaff || user.username.equals("apptest"))) {
            String buildTime = "";

            if (TextUtils.isEmpty(buildTime)) {
                buildTimeView.setVisibility(View.GONE);
            } else {
                buildTimeView.setVisibility(View.VISIBLE);
                buildTimeView.setText("构建时间 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(buildTime)));
            }
        }
    }

    private void createExitDialog() {
        // Stored in a field so `exit` can show the same dialog instance.
        exitDialog = new AlertDialog.Builder(this)
                .setMessage("\n 确定要退出吗?\n")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private void logout() {
        showLoading();
        final ServiceRegistry registry = ServiceRegistry.getInstance();
        final AccountSdk accountSdk = registry.get(AccountSdk.class);
        CheckinSdk checkinSdk = registry.get(CheckinSdk.class);
        // Fetches the check-in date first, because its channel list names the push channels to
        // unsubscribe before the account is signed out.
        checkinSdk.getCheckinDate(this)
                .flatMap(new rx.functions.Func1<CheckinDate, Observable<JsonElement>>() {
                    @Override
                    public Observable<JsonElement> call(CheckinDate checkInDate) {
                        // A null date or channel list skips the per-channel step, but the feedback
                        // and message unsubscriptions still run.
                        if (checkInDate != null && checkInDate.channels != null) {
                            for (String channel : checkInDate.channels) {
                                logLifecycle("unsubscribe channel: " + channel);
                                MiPushHelper.unsubscribe(getApplicationContext(), channel);
                            }
                        }
                        MiPushHelper.unsubscribeFeedback(getApplicationContext());
                        MiPushHelper.unsubscribeMessage(getApplicationContext());
                        // The chain's result is the account notice fetched after unsubscribing.
                        return accountSdk.getNotice(getApplicationContext());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        onLogoutSuccess(data);
                    }

                    public void onLogoutSuccess(JsonElement data) {
                        dismissLoading();
                        // Local user data, cookies and the SDK session are cleared only here on
                        // success. A failure leaves the user signed in.
                        UserStore.clearUser(SettingActivity.this);
                        PersistentCookieStore.getIntance(SettingActivity.this).removeAll();
                        accountSdk.logout(SettingActivity.this);
                        accountSdk.clearSession(SettingActivity.this);
                        Intent settingsIntent = accountSdk.getSettingsIntent(SettingActivity.this);
                        startActivity(settingsIntent);
                        // Opens the account SDK's screen, then closes every activity in this task
                        // so none of the signed-in screens stay on the back stack.
                        ActivityCompat.finishAffinity(SettingActivity.this);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @OnClick(R.id.notification)
    public void notification() {
        startActivity(NotificationSettingActivity.createIntent(this));
    }

    @OnClick(R.id.account)
    public void account() {
        // Opens the account profile page in the in-app web view with the default listener.
        startActivity(new WebPageIntentBuilder(this)
                .setHandler(DefaultWebViewListener.class)
                .setUrl("https://www.wordsapp.example/web/mobile/account/settings/profiles")
                .build());
    }

    @OnClick(R.id.other)
    public void other() {
        startActivity(new Intent(this, OtherSettingActivity.class));
    }

    @OnClick(R.id.about_solvilix)
    public void aboutSolvilix() {
        startActivity(new Intent(this, SolvilixAboutActivity.class));
    }

    @OnClick(R.id.exit)
    public void exit() {
        // Skips showing the dialog while the activity is finishing.
        if (!isFinishing()) {
            exitDialog.show();
        }
    }

    @OnClick(R.id.change_mode)
    public void changeMode() {
        // Toggles first so `sendNightModeStatus` reports the new state. The switch is then
        // resynced, and its listener sees a matching value and does nothing. `recreate` applies
        // the new theme.
        NightModeUtils.toggleNightMode();
        sendNightModeStatus();
        nightModeEnabled = !NightModeUtils.isNightMode();
        changeModeSwitch.setChecked(!nightModeEnabled);
        recreate();
    }

    @OnClick(R.id.app_market_comment)
    public void appMarketComment() {
        try {
            // Points at this app's own store page through the `market` scheme.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            showToast("抱歉！本地没有安装应用商店，无法评价");
        }
    }

    @OnClick(R.id.learning_settings)
    public void learningSettings() {
        startActivity(new Intent(this, WordsLearningSettingsActivity.class));
    }

    @OnClick(R.id.check_app_upgrade)
    public void checkAppUpgrade() {
        // Asks the Beta library to check for and offer an app upgrade.
        Beta.checkUpgrade();
    }

    private void sendNightModeStatus() {
        // Hands the night-mode name and its "on"/"off" state to `DayNightModeBayLogService`.
        Intent intent = new Intent(this, DayNightModeBayLogService.class);
        intent.putExtra("key_name", "adventure-night-mode");
        intent.putExtra("key_status",
                NightModeUtils.isNightMode() ? "on" :
                        "off");
        startService(intent);
    }
}
