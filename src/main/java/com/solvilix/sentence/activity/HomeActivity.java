/*
 * Hosts the sentence home screen. onCreate records a tab click and adds a HomeFragment, passing it
 * a session date that is taken from the intent only for the "home_init" action. It then starts the
 * hook intent service. Each onStart fetches the account setting and the user applets on the io
 * scheduler and stores them, then starts the notification service. onDestroy stops the sync
 * service. Both fetches are bound to the DESTROY event, so their callbacks stop once the activity
 * is destroyed.
 */
package com.solvilix.sentence.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.app.sdk.home.navigation.BottomNaviTracker;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.AccountSettingService;
import com.solvilix.biz.common.model.BdcSetting;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.market.applet.sdk.AppletService;
import com.solvilix.biz.notification.NotificationService;
import com.solvilix.biz.stats.HookIntentService;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.fragment.HomeFragment;
import com.solvilix.sentence.service.SyncService;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.schedulers.Schedulers;

public class HomeActivity extends SentenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_main);

        BottomNaviTracker.trackTabClick(this, "index", "sentence");

        // the session date is only passed along when started from the init screen
        String secssionDate = "";
        Intent intent = getIntent();
        // With any other action, or no intent, the session date stays the empty string, and that
        // empty string is what HomeFragment.newInstance receives.
        if (intent != null && "home_init".equals(intent.getAction())) {
            secssionDate = getIntent().getStringExtra("session_date");
        }

        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // the earlier HomeFragment, and adding here as well would stack a second one in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    SentenceResources.IdRes2.home_container, HomeFragment.newInstance(secssionDate)).commit();
        }

        HookIntentService.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, not once, so coming back from another screen refetches and
        // stores both the setting and the applets.
        loadHomeData();
        NotificationService.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SyncService.stopSync(this);
    }

    private void loadHomeData() {
        long userId = UserStore.getUserId(HomeActivity.this);
        // No observeOn is applied, so onSuccess runs on whatever thread emits the result rather
        // than being switched to the main thread. Only success is handled; a failure is left to
        // SBRespHandler's own handling.
        AccountSettingService.getInstance(this)
                .getBdcSetting(userId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<BdcSetting>() {
                    @Override
                    public void onSuccess(BdcSetting setting) {
                        BdcSettingStore.saveSetting(HomeActivity.this, setting);
                    }
                });

        // This request is independent of the setting request above. Neither waits for the other,
        // and each stores its own result when it arrives.
        final AppletService appletService = ServiceRegistry.getInstance().get(AppletService.class);
        appletService.fetchUserApplets(this, userId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Applet>>() {
                    @Override
                    public void onSuccess(List<Applet> applets) {
                        appletService.saveApplets(HomeActivity.this, applets);
                    }
                });
    }

}
