/*
 * Splash screen that, when onSplashTimeout fires, checks runtime permissions and warns about low
 * external storage before deciding where to go next. On Android M and later, missing phone-state
 * and storage permissions are requested after an explanatory dialog, and loading continues only
 * once storage is granted; earlier versions continue at once. Continuing means applying debug
 * server URLs and then doing one of three things: opening InitActivity for a new session or a
 * logged-in offline user, refreshing the user record when online, or clearing cookies and opening
 * login. Leaving for InitActivity or login finishes this activity's affinity.
 */
package com.solvilix.words.startup;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.cookiestore.PersistentCookieStore;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.app.sdk.startup.BaseSplashActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.CommonPrefs;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.quote.LockScreenPrefs;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.home.thiz.prefs.SessionDates;
import com.solvilix.words.lockscreen.LockScreenService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  开屏menu
 *
 */
public class SplashActivity extends BaseSplashActivity {

    /**
     * Created in onCreate; onResume calls it every time the screen resumes.
     */
    private AnalyticsTracker splashPresenter;

    /**
     * Matched in onRequestPermissionsResult to tell this screen's permission request apart from
     * any other.
     */
    private final int requestCode = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashPresenter = new AnalyticsTracker(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashPresenter.onEnterAutostartDailyExample();
    }

    @Override
    public void initContent() {
        // Keeps the lock-screen service in line with the saved switch, starting or stopping it on
        // every content init.
        if (LockScreenPrefs.getLockScreenSwitch()) {
            LockScreenService.start(this);
        } else {
            LockScreenService.stop(this);
        }
    }

    @Override
    public void onSplashTimeout() {
        showUnsupportedDialog();
    }

    private void showUnsupportedDialog() {

        //权限适配 start
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            loadDailyQuote();
        } else {
            final List<String> permissions = new ArrayList<>();
            addPermissionIfMissing(permissions, Manifest.permission.READ_PHONE_STATE);
            // addPermissionIfMissing returns true when the permission is already granted, so
            // hasStorage means storage is granted.
            boolean hasStorage = addPermissionIfMissing(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Example: with both permissions missing, the list has two items and hasStorage is
            // false, so the dialog appears. With storage granted but phone state missing, the list
            // has one item and hasStorage is true, so loading continues without asking.
            if (!permissions.isEmpty() && !hasStorage){
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("我们需要一些基本权限来保证晨读英语的正常运行")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The permission request is sent only when the user taps the
                                // dialog's button.
                                String[] params = permissions.toArray(new String[permissions.size()]);
                                ActivityCompat.requestPermissions(SplashActivity.this, params, requestCode);
                            }
                        }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                loadDailyQuote();
            }
        }
    }


    private void loadDailyQuote(){
        // Debug URLs are applied before any request below, so fetchUserDetail uses the chosen
        // server.
        applyDebugUrls();
        startSplashCountdown();
        // A new session today goes straight to InitActivity without contacting the server.
        // Otherwise the user record is refreshed when online, and when offline the stored login
        // state chooses between InitActivity and the login screen.
        if (SessionDates.isNewSessionToday(this)) {
            openInitActivity();
        } else {
            if (MiscUtils.isNetworkAvailable(this)) {
                fetchUserDetail();
            } else {
                if (UserStore.isLoggedIn(this)) {
                    openInitActivity();
                } else {
                    logoutAndOpenLogin();
                }
            }
        }
    }

    private void startSplashCountdown() {
        // Measures free external storage and shows a warning toast when it is below 10 MB; nothing
        // else is started here.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Integer division truncates. For example, 2559 blocks of 4096 bytes is 10,481,664 bytes,
        // which is 10236 KB and then 9 MB, so the toast shows; 2560 such blocks give exactly 10
        // and no toast.
        long freeMB = availableBlocks * blockSize / 1024 / 1024;
        if (freeMB < 10){
            showToast("手机存储空间不足，可能影响软件使用，请及时清理");
        }

    }

    private void applyDebugUrls() {
        // Only in debug mode, and only for non-blank stored values, are the static SBClient base
        // URLs replaced. The API URL and the web URL are handled independently.
        if (CommonPrefs.isDebugMode(this)) {

            // host
            String debugBaseUrl = CommonPrefs.getApiBaseUrl(getApplicationContext());
            if (StringUtils.isNotBlank(debugBaseUrl)) {
                SBClient.BASE_API_URL = debugBaseUrl;
                logLifecycle("open debug, api base url: " + debugBaseUrl);
            }
            debugBaseUrl = CommonPrefs.getWebBaseUrl(getApplicationContext());
            if (StringUtils.isNotBlank(debugBaseUrl)) {
                SBClient.BASE_WEB_URL = debugBaseUrl;
                logLifecycle("open debug, web base url: " + debugBaseUrl);
            }
        }
    }

    private void fetchUserDetail() {
        final AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        // Same threading as the check-in request in InitActivity: the call runs on an IO thread,
        // callbacks arrive on the main thread, and the stream is composed with bindToLifecycle.
        accountSdk.getUserDetail(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserDetail>bindToLifecycle())
                .subscribe(new SBRespHandler<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail data) {
                        handleUserDetail(data);
                    }

                    public void handleUserDetail(UserDetail userDetail) {
                        // Each callback first checks isFinishing, so a result that arrives after
                        // the splash has started closing does nothing.
                        if (SplashActivity.this.isFinishing()) {
                            return;
                        }
                        //保存用户信息
                        UserStore.saveUser(
                                SplashActivity.this.getApplicationContext(),
                                accountSdk.toUser(userDetail));
                        openInitActivity();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (SplashActivity.this.isFinishing()) {
                            return;
                        }
                        // On a plain failure the splash stays open and shows a toast, unless
                        // handleRespException dealt with the error; no next screen is started
                        // here.
                        if (!SplashActivity.this.handleRespException(error)){
                            showToast(error.getMessage());
                        }
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        if (SplashActivity.this.isFinishing()) {
                            return;
                        }
                        logoutAndOpenLogin();
                    }
                });
    }

    private void openInitActivity(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(new Intent(SplashActivity.this, InitActivity.class));
        // Closes this splash and any activities below it in the task that share its affinity,
        // leaving InitActivity as the screen that remains.
        ActivityCompat.finishAffinity(SplashActivity.this);
    }

    private void logoutAndOpenLogin(){
        // Removing all stored cookies drops the saved session before the login screen opens.
        PersistentCookieStore.getIntance(this).removeAll();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        Intent loginIntent = accountSdk.getSettingsIntent(this);
        startActivity(loginIntent);
        ActivityCompat.finishAffinity(SplashActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (this.requestCode == requestCode){
            // Both permissions start as granted, so any permission left out of the request counts
            // as granted; the real results then overwrite these defaults.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with both permissions
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            // Only the storage result decides: if it is granted, loading continues even when phone
            // state was denied.
            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                loadDailyQuote();
            } else {
                // When storage is denied, this dialog is shown, and its button opens the app's
                // system details page; loading is not resumed from here.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("需要存储权限来保存你的学习数据，否则将无法正常使用晨读英语")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opening the system settings page is wrapped so that a failure to
                                // start it only prints a stack trace.
                                try {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

        } else {
            // Other request codes go to the base implementation.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds the permission to the list and returns false when it is not granted; returns true and
     * leaves the list unchanged when it is already granted.
     */
    private boolean addPermissionIfMissing(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return true;
    }
}
