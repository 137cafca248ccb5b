/*
 * Hosts the home screen: onCreate wires a HomePresenterImpl to its model, view and router,
 * registers routes that start syncs, the hook service and React tab events, then starts the React
 * host with an optional session date. Sync broadcasts from SyncService arrive through a local
 * SyncServiceReceiver and become calls on the stats, tab-change and sync-status routes. Event-bus
 * messages drive a home refresh, a deferred restart, the lock screen service and the notification
 * badge. Lifecycle calls are forwarded to the shared ReactManager, and the receivers registered in
 * onCreate are released in onDestroy.
 */
package com.solvilix.words.home.thiz;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.base.react.ReactManagerFactory;
import com.solvilix.biz.app.sdk.home.user.UserCallback;
import com.solvilix.biz.app.sdk.home.user.notification.NotificationCallback;
import com.solvilix.biz.common.cview.notification.NotificationIconView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.NotificationBadgeUtils;
import com.solvilix.biz.misc.message.FollowMessage;
import com.solvilix.biz.misc.message.NotificationsMessage;
import com.solvilix.biz.quote.DailyQuoteBase;
import com.solvilix.biz.quote.LockScreenPrefs;
import com.solvilix.biz.stats.HookIntentService;
import com.solvilix.lib.rn.ReactManager;
import com.solvilix.lib.rn.core.EventEmitter;
import com.solvilix.sentence.activity.InitActivity;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.home.main.tracking.DistributeTracker;
import com.solvilix.words.home.thiz.event.HomeRefreshEvent;
import com.solvilix.words.home.thiz.model.HomeModelImpl;
import com.solvilix.words.home.thiz.prefs.SessionDates;
import com.solvilix.words.home.thiz.presenter.HomePresenter;
import com.solvilix.words.home.thiz.presenter.HomePresenterImpl;
import com.solvilix.words.home.thiz.route.CourseRoute;
import com.solvilix.words.home.thiz.route.MineRoute;
import com.solvilix.words.home.thiz.route.StatsRoute;
import com.solvilix.words.home.thiz.route.SyncRoute;
import com.solvilix.words.home.thiz.route.TabChangeRoute;
import com.solvilix.words.home.thiz.route.TabSelectRoute;
import com.solvilix.words.home.thiz.route.UpdateSyncStatusRoute;
import com.solvilix.words.home.thiz.route.WordsRoute;
import com.solvilix.words.home.thiz.view.HomeViewImpl;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.learning.sync.service.receiver.SyncServiceReceiver;
import com.solvilix.words.lockscreen.LockScreenService;
import com.solvilix.words.misc.activity.WordsNotificationActivity;
import com.solvilix.words.track.analytics.AnalyticsTracker;

public class HomeActivity extends WordsActivity implements ReactManager.BackPressHandler {

    private HomePresenterImpl presenter;
    /**
     * Shared React manager from ReactManagerFactory; every lifecycle forward checks it for null,
     * and so does the tab route before it emits.
     */
    private ReactManager reactHost;

    private AnalyticsTracker statsHelper;

    /**
     * Set by a FollowMessage event and read in onResume, where it makes the activity finish and
     * start a fresh HomeActivity instead of refreshing.
     */
    private boolean shouldRestart;

    private MenuItem notificationMenuItem;
    private NotificationIconView notificationIconView;

    /**
     * Static, so the last press time outlives this instance; it starts at 0, so the first press
     * after process start never confirms an exit.
     */
    private static long lastBackPressTime = 0L;

    private SyncServiceReceiver syncReceiver = new SyncServiceReceiver();
    /**
     * Called by syncReceiver for the three sync actions registered in onCreate; each callback
     * looks up its route and does nothing when that route is not registered.
     */
    private SyncServiceReceiver.SyncListener syncStatusListener = new SyncServiceReceiver.SyncListener() {
        @Override
        public void onStat() {
            StatsRoute statsRoute = findRoute(StatsRoute.class);
            if (statsRoute != null) {
                statsRoute.create(null);
            }
        }

        @Override
        public void onProgress(int progress) {
            TabChangeRoute tabChangeRoute = findRoute(TabChangeRoute.class);
            if (tabChangeRoute != null) {
                tabChangeRoute.create(progress);
            }
        }

        @Override
        public void onStatus(int status) {
            UpdateSyncStatusRoute updateSyncStatusRoute = findRoute(UpdateSyncStatusRoute.class);
            if (updateSyncStatusRoute != null) {
                UpdateSyncStatusRoute.Status s = null;
                // Maps the broadcast code to a route status: -6, -5, -2, -1 and 0 mean failure, 1
                // means in progress and 2 means success; any other code leaves s null, and null is
                // still passed to the route.
                switch (status) {
                    case -6:
                    case -5:
                    case -2:
                    case -1:
                    case 0:
                        s = UpdateSyncStatusRoute.Status.SYNC_DATA_FAILURE;
                        break;
                    case 1:
                        s = UpdateSyncStatusRoute.Status.SYNC_DATA_IN_PROGRESS;
                        break;
                    case 2:
                        s = UpdateSyncStatusRoute.Status.SYNC_DATA_SUCCESS;
                        break;
                }
                updateSyncStatusRoute.create(s);
            }
        }
    };

    /**
     * Last known unread count, kept so onCreateOptionsMenu can draw the badge when a
     * NotificationsMessage arrived before the menu existed.
     */
    private int unreadCount = 0;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        statsHelper = new AnalyticsTracker(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The React host is fetched before the routes and the presenter are set up, because the
        // tab route and initRn both use it.
        reactHost = ReactManagerFactory.getInstance(this).getManager();

        presenter = new HomePresenterImpl(this);
        presenter.setModel(new HomeModelImpl());
        presenter.setView(new HomeViewImpl(HomeActivity.this));
        // The presenter gets the activity's router here; the routes below are added afterwards but
        // before presenter.create() runs.
        presenter.setRouter(getRouter());

        // create() starts a normal sync, while startSync() forces one through
        // SyncService.forceSync.
        addRoute(new SyncRoute() {
            @Override
            public Void create(Void unused) {
                SyncService.startSync(HomeActivity.this);
                return null;
            }

            @Override
            public void startSync() {
                SyncService.forceSync(HomeActivity.this);
            }
        });

        addRoute(new MineRoute() {
            @Override
            public Void create(Void unused) {
                HookIntentService.start(HomeActivity.this);
                return null;
            }
        });

        // Emits a TabChange event to React with the tab name for indices 0 to 3 (0 HOME, 1
        // ACADEMY, 2 DISCOVER, 3 MINE); any other index, a null host or a null emitter sends
        // nothing.
        addRoute(new TabSelectRoute() {
            @Override
            public Void create(Integer tab) {
                if (reactHost != null) {
                    EventEmitter eventEmitter = reactHost.getRedBox();
                    if (eventEmitter != null) {
                        switch (tab) {
                            case 0:
                                eventEmitter.emit("TabChange", "HOME");
                                break;
                            case 1:
                                eventEmitter.emit("TabChange", "ACADEMY");
                                break;
                            case 2:
                                eventEmitter.emit("TabChange", "DISCOVER");
                                break;
                            case 3:
                                eventEmitter.emit("TabChange", "MINE");
                                break;
                        }
                    }
                }
                return null;
            }
        });

        presenter.create();


        Intent intent = getIntent();
        String sessionDate = null;
        if (intent != null) {
            // A session date reaches initRn only when the activity was launched with the home_init
            // action and SessionDates reports a different session; otherwise initRn receives null.
            if ("home_init".equals(intent.getAction())) {
                String inputDate = getIntent().getStringExtra("session_date");
                if (SessionDates.isDifferentSession(this, inputDate)) {
                    sessionDate = inputDate;
                }
            }
        }
        presenter.initRn(sessionDate, reactHost);

        // The listener is set before registering so the first sync broadcast already has a target;
        // the receiver is unregistered in onDestroy.
        syncReceiver.setListener(syncStatusListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_stat");
        filter.addAction("sync_progress");
        filter.addAction("sync_status");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);

        // Enables the onEventMainThread handlers below; paired with the unregister call in
        // onDestroy.
        EventBusUtils.register(this);
        // The launch intent is checked for a module redirect here; later intents reach
        // handleIntent through onNewIntent.
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Exiting needs two presses less than 2000 ms apart; a single press only shows a toast
        // asking the user to press again.
        if (isExitConfirmed()) {
            finish();
        } else {
            showToast("再按一次退出程序");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent whose key_module extra is sentence is tracked and then opens InitActivity
        // above the home screen; any other value is ignored.
        if ("sentence".equals(intent.getStringExtra("key_module"))) {
            DistributeTracker.trackDistribute(this, "sentence");
            Intent intentInit = new Intent(this, InitActivity.class);
            startActivity(intentInit);
        }
    }

    private boolean isExitConfirmed() {
        // The current press is stored before comparing, so the next call measures from this one.
        // Example: a press at 10,000 ms after one at 8,500 ms gives 1,500 < 2000 and confirms the
        // exit.
        long last = lastBackPressTime;
        lastBackPressTime = System.currentTimeMillis();
        return lastBackPressTime - last < 2000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsHelper.onEnterHomePage();
        if (reactHost != null) {
            reactHost.onResume(this, this);
        }

        // When a FollowMessage arrived earlier, the activity replaces itself with a fresh
        // HomeActivity and skips the refresh steps.
        if (shouldRestart) {
            finish();
            startActivity(new Intent(HomeActivity.this, HomeActivity.class));
        } else {
            // On a normal resume the course route, the presenter's page-shown action and the user
            // route all run, so data is refreshed each time the screen returns.
            findRoute(CourseRoute.class).create(null);
            presenter.onPageShownAction();
            findRoute(UserCallback.class).create(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactHost != null) {
            reactHost.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: React host, event bus, local sync receiver, then the
        // presenter.
        if (reactHost != null) {
            reactHost.onDestroy(this);
        }
        EventBusUtils.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_home, menu);

        notificationMenuItem = menu.findItem(R.id.actionbar_home_notification);
        // The notification item uses a custom action view, which takes taps itself, so the
        // listener below forwards them to onOptionsItemSelected to keep one handling path.
        notificationIconView = (NotificationIconView) notificationMenuItem.getActionView();
        // Uses the stored unreadCount, since notifications may have loaded before the menu was
        // created.
        NotificationBadgeUtils.setBadgeCount(notificationIconView, unreadCount);
        notificationIconView.setClickable(true);
        notificationIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notificationMenuItem);

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the notification item is handled here; every item is still passed on to the
        // superclass.
        if (item.getItemId() == R.id.actionbar_home_notification) {
            startActivity(new Intent(HomeActivity.this, WordsNotificationActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(HomeRefreshEvent event) {
        // A HomeRefreshEvent reruns the words route if that route is registered.
        WordsRoute wordsRoute = findRoute(WordsRoute.class);
        if (wordsRoute != null) {
            wordsRoute.create(null);
        }
    }

    public void onEventMainThread(FollowMessage message) {
        // Only sets a flag; the restart itself happens in the next onResume.
        shouldRestart = true;
    }

    public void onEventMainThread(DailyQuoteBase daily) {
        // Starts or stops the lock screen service to match the stored switch each time a daily
        // quote is posted.
        if (LockScreenPrefs.getLockScreenSwitch()) {
            LockScreenService.start(this);
        } else {
            LockScreenService.stop(this);
        }
    }

    public void onEventMainThread(NotificationsMessage message) {
        // The badge count is the size of the posted list, and the same count is passed to the
        // NotificationCallback route.
        unreadCount = message.getNotifications().size();
        NotificationBadgeUtils.setBadgeCount(notificationIconView, unreadCount);
        findRoute(NotificationCallback.class).create(unreadCount);
    }

    @Override
    public void handleBackPress() {
        // Back presses reported by the React layer go through the same double-press exit check.
        this.onBackPressed();
    }
}
