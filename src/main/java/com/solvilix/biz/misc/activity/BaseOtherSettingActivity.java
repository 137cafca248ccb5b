/*
 * Builds a settings screen that binds its fixed rows, lets subclasses add their own rows, and
 * starts two background loads: the current time zone from CheckinSdk, and a scan of installed
 * packages for the feedback tool. Both results reach the views on the main thread, and only until
 * the activity is destroyed. Every row click goes through onClick, which compares the clicked view
 * with the stored row fields and then falls back to the registered extra items. The timezone field
 * is written by the load and by the event-bus handler, and read by openTimeZoneSetting. Subclasses
 * supply clearData, which runs once the cache dialog is confirmed.
 */
package com.solvilix.biz.misc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.PrivacyAgreementHelper;
import com.solvilix.biz.analytics.ChannelUtils;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.TimeZone;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.SettingItem;
import com.solvilix.biz.misc.message.ContentMessage;
import com.solvilix.biz.model.User;
import com.solvilix.biz.snapshot.FeedbackPreferences;
import com.solvilix.tools.media.Config;
import com.solvilix.tools.media.compat.CompatHelper;
import com.tencent.mars.xlog.Log;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Subclasses must implement clearData and may override initExtras to add rows through addMenuItem.
 */
public abstract class BaseOtherSettingActivity extends BizActivity implements View.OnClickListener {

    /**
     * Starts empty until updateTimeZone or onEventMainThread sets it, so opening the time-zone
     * screen before either has run passes an empty value.
     */
    private String timezone = "";
    private View timeZoneContainer;
    private TextView currentTimeZone;
    private LinearLayout customMenuContainer;
    private IndicatorWrapper indicatorWrapper;
    private View debugContainer;
    private View cleanCacheContainer;

    /**
     * Holds one view/action pair per addMenuItem call; handleExtraClick searches it in insertion
     * order.
     */
    private List<SettingItem> extraItems = new ArrayList<SettingItem>();
    private View screenshotSettingItem;
    private SwitchCompat screenshotSwitch;
    /**
     * The player-compat and user-action fields are assigned only when their checks in onCreate
     * pass; otherwise they stay null, and onClick's comparisons against them never match a real
     * view.
     */
    private View playerCompatContainer;
    private SwitchCompat playerCompatSwitch;
    private View feedbackToolsContainer;
    private View userActionSettingItem;
    private SwitchCompat userActionSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_other_setting);

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        // When the wrapper reports its failure is being handled, the time-zone load is simply
        // restarted.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadTimeZone();
            }
        });
        debugContainer = findViewById(R.id.debug_container);
        debugContainer.setOnClickListener(this);
        cleanCacheContainer = findViewById(R.id.clean_cache_container);
        cleanCacheContainer.setOnClickListener(this);

        currentTimeZone = (TextView) findViewById(R.id.cur_time_zone);

        timeZoneContainer = findViewById(R.id.time_zone_container);
        timeZoneContainer.setOnClickListener(this);

        customMenuContainer = (LinearLayout) findViewById(R.id.custom_menu_container);

        feedbackToolsContainer = findViewById(R.id.feedback_tools_container);
        feedbackToolsContainer.setOnClickListener(this);

        // Runs after customMenuContainer is found, because addMenuItem adds views to it and would
        // fail on a null container if called earlier.
        initExtras();

        // Lets onEventMainThread receive ContentMessage events; the matching unregister is in
        // onDestroy.
        EventBusUtils.register(this);

        loadTimeZone();
        checkFeedbackToolsInstalled();

        screenshotSwitch = (SwitchCompat) findViewById(R.id.screenshot_setting_switch);
        // The switch starts from the stored preference, which toggleScreenshot later flips.
        screenshotSwitch.setChecked(FeedbackPreferences.getInstance(this).isFeedbackActionEnabled());
        screenshotSettingItem = findViewById(R.id.item_screenshot_setting);
        screenshotSettingItem.setOnClickListener(this);

        // The row is shown only when the compat check has passed. Its switch is on when the stored
        // player type equals 4, the same value togglePlayerCompat writes.
        if (CompatHelper.hasPassedCompatCheck(this)) {
            playerCompatContainer = findViewById(R.id.player_compat_setting_container);
            playerCompatContainer.setVisibility(View.VISIBLE);
            playerCompatSwitch = (SwitchCompat) findViewById(R.id.player_compat_switch);
            playerCompatSwitch.setChecked(Config.getPlayerType(this) == 4);
            playerCompatContainer.setOnClickListener(this);
        }

        // The consent row appears only when the channel check passes, and its switch reflects the
        // stored agreement flag.
        if (ChannelUtils.isGoogleChannel(this)) {
            userActionSettingItem = findViewById(R.id.item_user_action_setting);
            userActionSettingItem.setVisibility(View.VISIBLE);
            userActionSwitch = (SwitchCompat) findViewById(R.id.user_action_setting_switch);
            userActionSwitch.setChecked(PrivacyAgreementHelper.isGoogleAgreementAllowed(this));
            userActionSettingItem.setOnClickListener(this);
        }
    }

    /**
     * Lists installed packages on a new thread, flattens them to single items, keeps only the one
     * whose name matches the feedback tool, collects the matches and maps them to a yes/no. The
     * row is then shown on yes and hidden on no.
     */
    private void checkFeedbackToolsInstalled() {
        logLifecycle("checkIfInstallFeedbackTools enter");
        Observable.create(new Observable.OnSubscribe<List<PackageInfo>>() {
            @Override
            public void call(Subscriber<? super List<PackageInfo>> subscriber) {
                try {
                    PackageManager pm = BaseOtherSettingActivity.this.getPackageManager();
                    List<PackageInfo> packs = pm.getInstalledPackages(0);
                    logLifecycle("check if install tools");
                    if (packs != null) {
                        subscriber.onNext(packs);
                    }
                    // Completion is signalled even when the list is null. toList then emits an
                    // empty list, which maps to false and hides the row.
                    subscriber.onCompleted();
                } catch (Exception e2) {
                    // An exception is handed to the subscriber instead of escaping on the worker
                    // thread.
                    subscriber.onError(e2);
                }
            }
        }).flatMap(new Func1<List<PackageInfo>, Observable<PackageInfo>>() {
            @Override
            public Observable<PackageInfo> call(List<PackageInfo> packInfos) {
                return Observable.from(packInfos);
            }
        }).filter(new Func1<PackageInfo, Boolean>() {
            @Override
            public Boolean call(PackageInfo pack) {
                boolean isFeedbackTools = false;
                if (TextUtils.equals(pack.packageName, "com.solvilix.tools.feedback")) {
                    isFeedbackTools = true;
                }
                return isFeedbackTools;
            }
        }).toList().map(new Func1<List<PackageInfo>, Boolean>() {
            @Override
            public Boolean call(List<PackageInfo> packageInfos) {
                boolean found = false;
                if (!packageInfos.isEmpty()) {
                    found = true;
                }
                return found;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SBRespHandler<Boolean>() {
            @Override
            public void onSuccess(Boolean installToolsApp) {
                logLifecycle("install tools: " + installToolsApp);
                feedbackToolsContainer.setVisibility(installToolsApp ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Shows the loading state, asks the registered CheckinSdk for the current zone, and ends in
     * either the content state or the failure state; the failure listener set in onCreate restarts
     * this method.
     */
    private void loadTimeZone() {
        showLoading();
        ServiceRegistry.getInstance().get(CheckinSdk.class).getCurrentTimeZone(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<TimeZone>() {
                    @Override
                    public void onSuccess(TimeZone timeZone) {
                        updateTimeZone(timeZone);
                        showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showFailure();
                    }
                });
    }

    /**
     * The debug row is revealed only here, so it appears only after a successful load and only for
     * a non-null user who is staff or whose username is "apptest".
     */
    private void updateTimeZone(TimeZone timeZone) {
        User user = UserStore.getUser(this);
        if (user != null && (user.isStaff || user.username.equals("apptest"))) {
            debugContainer.setVisibility(View.VISIBLE);
        }
        timezone = timeZone.timezone;
        currentTimeZone.setText(timeZone.timezone);
    }

    /**
     * Rows are matched by view identity in this order, and any unmatched view goes to the extra
     * items.
     */
    @Override
    public void onClick(View view) {
        if (view == timeZoneContainer) {
            openTimeZoneSetting();
        } else if (view == debugContainer) {
            openDebug();
        } else if (view == cleanCacheContainer) {
            confirmClearCache();
        } else if (view == screenshotSettingItem) {
            toggleScreenshot();
        } else if (view == feedbackToolsContainer) {
            openFeedback();
        } else if (view == playerCompatContainer) {
            togglePlayerCompat();
        } else if (view == userActionSettingItem) {
            toggleUserAction();
        } else {
            handleExtraClick(view);
        }
    }

    protected void openTimeZoneSetting() {
        // Passes the zone currently held in the timezone field.
        startActivity(TimeZoneSettingActivity.newIntent(this, timezone));
    }

    protected void openDebug() {
        Intent intent = new Intent(this, DebugActivity.class);
        startActivity(intent);
    }

    /**
     * Clearing needs confirmation: the positive button calls clearCache, and the negative button
     * has no listener, so it only dismisses.
     */
    protected void confirmClearCache() {
        new AlertDialog.Builder(this).setMessage("清除缓存会清除今日所有已下载数据，确定清除吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    protected abstract void clearData();

    /**
     * This indirection lets subclasses override clearCache to add steps around clearData.
     */
    protected void clearCache() {
        clearData();
    }

    /**
     * Reads the stored flag, then writes its inverse to both the switch and the preference so the
     * two stay in step. For example, a stored true turns the switch off and stores false.
     */
    protected void toggleScreenshot() {
        boolean isEnabled = FeedbackPreferences.getInstance(this).isFeedbackActionEnabled();
        // toggle
        screenshotSwitch.setChecked(!isEnabled);
        FeedbackPreferences.getInstance(this).setFeedbackEnabled(!isEnabled);
    }

    /**
     * 打开到反馈页面
     */
    protected void openFeedback() {
        // Sends an implicit intent with a fixed action and data URI. The "app" extra is chosen
        // from this app's own package name, and any package not listed gets "bdc".
        Intent intent = new Intent("com.solvilix.tools.feedback", Uri.parse("solvilix://solvilix.tools.feedback.com"));
        String pkgName = getPackageName();
        if ("com.solvilix.news".equals(pkgName)
                || "com.solvilix.reader".equals(pkgName)) {
            intent.putExtra("app", "read");
        } else if ("com.solvilix.sentence".equals(pkgName)) {
            intent.putExtra("app", "sentence");
        } else if ("com.solvilix.listen".equals(pkgName)) {
            intent.putExtra("app", "listen");
        } else if ("com.solvilix.speak".equals(pkgName)) {
            intent.putExtra("app", "speak");
        } else {
            intent.putExtra("app", "bdc");
        }
        // Adds the current user's id and nickname for the receiving tool.
        User user = UserStore.getUser(this);
        intent.putExtra("user_id", user.userId);
        intent.putExtra("nickname", user.nickname);

        try {
            // Buffered log output is flushed before the other app opens. If no activity handles
            // the intent, startActivity throws, and the exception is logged here instead of
            // crashing the screen.
            Log.appenderFlush(true);
            startActivity(intent);
        } catch (Exception ex) {
            logLifecycle("start tools activity error");
            ex.printStackTrace();
        }
    }

    /**
     * The switch is flipped first, and its new state decides the write: checked stores type 4,
     * unchecked resets the stored type.
     */
    protected void togglePlayerCompat() {
        playerCompatSwitch.toggle();
        if (playerCompatSwitch.isChecked()) {
            Config.setPlayerType(this, 4);
        } else {
            Config.resetPlayerType(this);
        }
    }

    /**
     * Inverts the stored flag, then re-reads it for the switch so the switch shows what was
     * actually stored.
     */
    protected void toggleUserAction() {
        PrivacyAgreementHelper.setGoogleAgreementAllowed(this,
                !PrivacyAgreementHelper.isGoogleAgreementAllowed(this));
        userActionSwitch.setChecked(PrivacyAgreementHelper.isGoogleAgreementAllowed(this));
    }

    /**
     * Runs the action of the first item whose view is the clicked one, then stops; an item with a
     * null action is skipped.
     */
    protected void handleExtraClick(View view) {
        for (SettingItem item : extraItems) {
            if (view == item.getView() && item.getAction() != null) {
                item.getAction().execute();
                break;
            }
        }
    }

    /**
     * Empty hook called once from onCreate, after the custom menu container is bound and before
     * the loads start.
     */
    protected void initExtras() {
    }

    /**
     * Routes the view's clicks to onClick, appends it to the custom container, and records the
     * pair for handleExtraClick. The view must not already have a parent, or addView throws.
     */
    protected void addMenuItem(View view, SettingItem.SettingItemAction action) {
        view.setOnClickListener(this);
        SettingItem item = new SettingItem();
        item.setView(view);
        item.setAction(action);
        customMenuContainer.addView(view);
        extraItems.add(item);
    }

    /**
     * The null check covers calls made before onCreate has bound the wrapper.
     */
    public void showLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showLoading();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }
    }

    private void showFailure() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    /**
     * EventBus calls this on the main thread. It updates the field and the label like
     * updateTimeZone does, but without the debug-row check.
     */
    public void onEventMainThread(ContentMessage message) {
        timezone = message.getContent();
        currentTimeZone.setText(message.getContent());
    }

    /**
     * All of this screen's lifecycle messages go out under one tag.
     */
    @Override
    protected void logLifecycle(String msg) {
        Log.d("OtherSetting", msg);
    }
}
