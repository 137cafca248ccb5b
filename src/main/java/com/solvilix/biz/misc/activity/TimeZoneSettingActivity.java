/*
 * Lets the user check and change their time zone from their current location. A tap on the setting
 * row first fetches the checkin status, and unless the user has checked in or already dismissed
 * the warning, a warning dialog is shown instead of locating. Locating takes a one-shot AMap fix,
 * encrypts the coordinates and asks the checkin service which time zone they fall in. If that
 * differs from the shown zone, a confirmation dialog sends the same encrypted position again to
 * switch. The gps and authToken fields carry the encrypted position from reportLocation to
 * changeTimeZone, so a switch can only follow a successful report.
 */
package com.solvilix.biz.misc.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.solvilix.ResourceIds;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.Gps;
import com.solvilix.biz.checkin.sdk.TimeZone;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.dialog.TimeZoneWarningDialog;
import com.solvilix.biz.misc.message.ContentMessage;
import com.solvilix.yasc.SecurityToken;
import com.solvilix.yasc.Yasc;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class TimeZoneSettingActivity extends BizActivity implements View.OnClickListener {

    /**
     * Intent extra key carrying the time zone currently in effect, read once in onCreate.
     */
    private static final String KEY_TIME_ZONE = "time_zone";

    private TextView timeZoneLabel;
    private View settingView;

    /**
     * Set together with gps by reportLocation and reused unchanged by changeTimeZone; it has the
     * form "a:<package>:<iv>", where the IV is the one the coordinates were encrypted with.
     */
    private String authToken;
    private Gps gps;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * Counts failed location callbacks since the last give-up; it goes back to 0 when the fourth
     * failure stops locating.
     */
    private int retryCount = 0;
    /**
     * Becomes true once the user picks modify in the warning dialog, so later taps skip the
     * warning and start locating as soon as the checkin status returns.
     */
    private boolean warningDismissed = false;
    /**
     * Time zone shown on screen; it starts from the intent extra and is replaced after a
     * successful change.
     */
    private String timeZone;

    /**
     * Builds the launch intent; the given time zone becomes both the label text and the value the
     * located zone is compared against.
     */
    public static Intent newIntent(Context context, String timeZone) {
        Intent intent = new Intent(context, TimeZoneSettingActivity.class);
        intent.putExtra(KEY_TIME_ZONE, timeZone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.biz_activity_time_zone);

        timeZone = getIntent().getStringExtra(KEY_TIME_ZONE);

        timeZoneLabel = (TextView) findViewById(ResourceIds.Id.time_zone_label);
        timeZoneLabel.setText(timeZone);
        settingView = findViewById(ResourceIds.Id.other_setting_time_zone);
        settingView.setOnClickListener(this);

        // The application context keeps the location client from holding on to the activity; the
        // client is released in onDestroy.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(createLocationOption());
        locationClient.setLocationListener(locationListener);
    }

    /**
     * A one-shot high-accuracy request that takes the latest fix, allows network positioning
     * before GPS, asks for an address and waits up to 30 seconds per HTTP request; a fresh option
     * object is built each time locating starts.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        locationOption.setHttpTimeOut(30000L);
        locationOption.setInterval(2000L);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        return locationOption;
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Error code 0 marks a usable fix. Any other result counts toward the retry limit:
            // failures 1 to 3 wait for another callback, and the fourth resets the counter and
            // stops the client.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                try {
                    // Locating stops before reporting, so the spinner is cleared and no further
                    // fixes arrive while the request runs.
                    stopLocating();
                    reportLocation(amapLocation.getLongitude(), amapLocation.getLatitude());
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            } else if (++retryCount >= 4) {
                // give up after several failed attempts
                retryCount = 0;
                stopLocating();
                // A null callback gives up silently, since there is no error text to show.
                if (amapLocation != null) {
                    showToast("定位失败: " + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Encrypts "lng:lat" with a SecurityToken keyed by the MD5 of Yasc.getP. For example,
     * longitude 121.5 and latitude 31.2 give "121.5:31.2". The ciphertext and auth token are
     * stored in fields, then the checkin service is asked which time zone that position is in.
     */
    private void reportLocation(double lng, double lat) {
        try {
            final String stringToEncrypt = lng + ":" + lat;
            String p = Yasc.getP(this);
            String md5 = Yasc.getMd5(p);
            SecurityToken st = new SecurityToken(md5);
            gps = new Gps();
            String encrypt = st.encrypt(stringToEncrypt);
            gps.gps = encrypt.trim();
            authToken = "a:" + this.getPackageName() + ":" + st.getIv();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption threw before both values were built, no request is sent and a location
        // failure toast is shown instead.
        if (gps == null || StringUtils.isBlank(authToken)) {
            showToast("获取位置信息失败");
            return;
        }

        showLoading();
        CheckinSdk checkinSdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        // The call runs on the IO scheduler and delivers on the main thread. The subscription ends
        // when the activity is destroyed, so callbacks never touch a destroyed screen.
        checkinSdk.getTimeZoneFromLocation(this, gps, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<TimeZone>() {
                    @Override
                    public void onSuccess(TimeZone timeZone) {
                        dismissLoading();
                        showTimeZoneDialog(timeZone);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissLoading();
                        // handleRespException gets the first chance at the error; only errors it
                        // does not handle show their message as a toast.
                        if (!handleRespException(error)) {
                            //自定义错误提示
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Compares the returned zone string with the one on screen. A difference asks whether to
     * switch, and only confirm calls changeTimeZone; a match just reports that no change is
     * needed. Both dialogs can only be closed with their buttons.
     */
    private void showTimeZoneDialog(final TimeZone timeZone) {
        if (!StringUtils.equals(timeZone.timezone, this.timeZone)) {
            new AlertDialog.Builder(this)
                    .setMessage(String.format("你当前所处时区为：%s，是否需要切换", timeZone.timezone))
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            changeTimeZone();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false).show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(String.format("你当前所处时区为：%s，不需要修改哦", this.timeZone))
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    /**
     * Sends the gps and authToken saved by the last reportLocation, so it must follow a successful
     * report.
     */
    private void changeTimeZone() {
        showLoading();
        CheckinSdk checkinSdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
        checkinSdk.getTimeZoneFromGps(this, gps, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<TimeZone>() {
                    @Override
                    public void onSuccess(TimeZone timeZone) {
                        // On success the field and label take the new zone, and a ContentMessage
                        // carrying it is posted on the event bus.
                        TimeZoneSettingActivity.this.timeZone = timeZone.timezone;
                        timeZoneLabel.setText(TimeZoneSettingActivity.this.timeZone);
                        EventBusUtils.post(new ContentMessage(timeZone.timezone));
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissLoading();
                        if (!handleRespException(error)) {
                            //自定义错误提示
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The status is fetched on every tap; the warning dialog appears only when the status is
        // not "HAVE_CHECKIN" and the warning has not been dismissed before.
        if (v == settingView) {
            showLoading();
            CheckinSdk checkinSdk = ServiceRegistry.getInstance().get(CheckinSdk.class);
            checkinSdk.getCheckinStatus(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<CheckinStatus>() {
                        @Override
                        public void onSuccess(CheckinStatus checkinStatus) {
                            dismissLoading();
                            if (warningDismissed || StringUtils.equals(checkinStatus.status, "HAVE_CHECKIN")) {
                                startLocating();
                            } else {
                                TimeZoneWarningDialog dialog = new TimeZoneWarningDialog();
                                dialog.setListener(new TimeZoneWarningDialog.ModifyListener() {
                                    @Override
                                    public void onModify() {
                                        // Only records the choice; locating starts on the next tap
                                        // on the setting row.
                                        warningDismissed = true;
                                    }
                                });
                                // Passes the current zone so the warning text can name it.
                                dialog.setTimeZone(timeZone);
                                dialog.show(getSupportFragmentManager(), "bottomDialogFragment");
                            }
                        }

                        @Override
                        public void onFailure(RespException error) {
                            dismissLoading();
                            if (!handleRespException(error)) {
                                //自定义错误提示
                                showToast(error.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Both coarse and fine location permissions must already be granted. No permission request is
     * made here; without them, a dialog tells the user to enable location in system settings.
     */
    private void startLocating() {
        boolean hasPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            showLoadingMessage("正在定位，请稍等");
            // Options are set again before each start, so every tap gets a fresh one-shot request.
            locationClient.setLocationOption(createLocationOption());
            locationClient.startLocation();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("无法获取定位，请在系统设置中开启定位服务。（设置>隐私>定位服务>示例应用）")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false).show();
        }
    }

    /**
     * Also clears the locating spinner, so every path that ends locating removes it.
     */
    private void stopLocating() {
        dismissLoading();
        locationClient.stopLocation();
    }


    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the location client stops before the activity goes
        // away.
        releaseLocationClient();
        super.onDestroy();
    }

    /**
     * Nulls the client after destroying it, so a second call does nothing.
     */
    private void releaseLocationClient() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
