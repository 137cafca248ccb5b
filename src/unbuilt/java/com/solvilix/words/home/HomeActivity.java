/*
 * Hosts the main screen: a three-page NestViewPager kept in step with a TabSwitcher, a search box
 * and a toolbar notification icon. onCreate restores the selected page index, builds the pager,
 * registers a local broadcast receiver whose callbacks reach the listeners set through
 * setTabListener and setSyncListener, uploads a changed push token and registers on the EventBus.
 * Event callbacks change the notification icon, mark the activity for relaunch after a re-login,
 * and start or stop the lock-screen service. Back presses go first to the home tab's view model,
 * then to a two-press exit window.
 */
package com.solvilix.words.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.EventBus;
import com.solvilix.biz.log.Analytics;
import com.solvilix.biz.misc.event.NotifyInfoListEvent;
import com.solvilix.biz.misc.event.ReloginEvent;
import com.solvilix.biz.notification.NotificationHelper;
import com.solvilix.biz.notification.NotificationService;
import com.solvilix.biz.notification.NotifyInfo;
import com.solvilix.biz.profile.fragment.CommunityFragment;
import com.solvilix.words.R;
import com.solvilix.words.common.api.service.PushApi;
import com.solvilix.words.home.main.HomeMainFragment;
import com.solvilix.words.home.main.HomeMainViewModel;
import com.solvilix.words.learning.constant.LearningConstants;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.learning.sync.service.receiver.SyncStatusReceiver;
import com.solvilix.words.lockscreen.LockScreenHelper;
import com.solvilix.words.lockscreen.LockScreenService;
import com.solvilix.words.lockscreen.LockScreenState;
import com.solvilix.words.misc.activity.WordsNotificationActivity;
import com.solvilix.words.push.PushManager;
import com.solvilix.words.push.PushTokenStore;
import com.solvilix.words.search.thiz.SearchWordActivity;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

public class HomeActivity extends BaseToolbarActivity {

    private TabSwitcher tabSwitcher;
    private NestViewPager viewPager;
    private TabsAdapter pagerAdapter;
    private MenuItem notificationItem;

    private TabListener tabListener;
    private SyncListener syncListener;

    /**
     * Selected page index; it is updated on every page change and saved under "position" in
     * onSaveInstanceState, which onCreate reads back.
     */
    private int currentPosition;

    /**
     * Refreshed in onStart, but only while the lock screen is enabled.
     */
    private LockScreenHelper lockScreenHelper = new LockScreenHelper();

    /**
     * Registered with LocalBroadcastManager for three sync actions in onCreate and unregistered in
     * onDestroy, so only broadcasts sent inside this process reach it.
     */
    private SyncStatusReceiver syncReceiver = new SyncStatusReceiver();

    /**
     * Forwards receiver callbacks to whichever listeners are currently set: status and progress go
     * to tabListener, completion to syncListener. Each null check drops the update if no listener
     * has been set yet.
     */
    private SyncStatusReceiver.SyncStatusListener syncStatusListener = new SyncStatusReceiver.SyncStatusListener() {
        @Override
        public void onSyncStatus(int syncType) {
            if (tabListener != null) {
                tabListener.updateSyncStatus(syncType);
            }
        }

        @Override
        public void onSyncComplete() {
            if (syncListener != null) {
                syncListener.onSyncComplete();
            }
        }

        @Override
        public void onSyncProgress(int progress) {
            if (tabListener != null) {
                tabListener.updateSyncProgress(progress);
            }
        }
    };

    @Override
    protected Toolbar getToolbar() {
        // Looks the toolbar up in the current content view, so it finds nothing before
        // setContentView has run.
        return (Toolbar) findViewById(R.id.toolbar_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (getActionBarCompat() != null) {
            getActionBarCompat().setDisplayShowHomeEnabled(false);
            getActionBarCompat().setDisplayUseLogoEnabled(false);
        }
        findViewById(R.id.home_search_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchWordActivity.createIntent(HomeActivity.this));
            }
        });

        tabSwitcher = new TabSwitcher(this);

        // Tab taps move the pager with smooth scrolling, and onPageSelected then calls select on
        // the switcher, so both stay in step whichever side starts the change. viewPager is
        // assigned further down, but it is only read when a tab is tapped.
        tabSwitcher.setOnTabSelectedListener(new TabSwitcher.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position, true);
            }
        });

        // A fresh launch starts at page 0; a recreated activity takes the index saved under
        // "position".
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("position");
        } else {
            currentPosition = 0;
        }

        // Only an intent with action "home_init" supplies the "session_date" extra; otherwise
        // username stays empty, and TabsAdapter stores only non-blank values.
        String username = "";
        Intent intent = getIntent();
        if (intent != null && "home_init".equals(intent.getAction())) {
            username = getIntent().getStringExtra("session_date");
        }

        viewPager = (NestViewPager) findViewById(R.id.home_container);
        pagerAdapter = new TabsAdapter(getSupportFragmentManager(), username);
        // With a limit of 3 and only 3 pages, every page is in range of every other (from page 0,
        // pages 1 and 2 are both within 3), so paging alone does not destroy any tab fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab taps both land here, so currentPosition and the switcher follow
                // the pager; the switch logs an analytics event for positions 0 to 2 only.
                currentPosition = position;
                if (tabSwitcher != null) {
                    tabSwitcher.select(position);
                }

                switch (position) {
                    case 0:
                        Analytics.logEvent(getClass().getCanonicalName(), "icon", "home");
                        break;
                    case 1:
                        Analytics.logEvent(getClass().getCanonicalName(), "icon", "community");
                        break;
                    case 2:
                        Analytics.logEvent(getClass().getCanonicalName(), "icon", "explore");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        syncReceiver.setListener(syncStatusListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_stat");
        filter.addAction("sync_progress");
        filter.addAction("sync_status");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);

        syncPushToken();

        PushManager.register(this);
        PushManager.refresh(this);

        EventBus.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to this screen, so the notification service start, the
        // lock-screen refresh and the clearing of LearningConstants.autoSyncPaused repeat every
        // time.
        NotificationService.start(this);
        if (LockScreenState.isEnabled() && lockScreenHelper != null) {
            lockScreenHelper.refresh();
        }
        LearningConstants.autoSyncPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        SyncService.stop(this);
        EventBus.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_home, menu);
        // Kept for the NotifyInfoListEvent handler; it stays null until the menu is created, and
        // that handler skips the icon change while it is null.
        notificationItem = menu.findItem(R.id.notification);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notification) {
            startActivity(new Intent(this, WordsNotificationActivity.class));
        }
        return true;
    }

    /**
     * Uploads the push token only when it is non-blank and differs from the saved one; for
     * example, equal current and saved tokens send nothing. The token is saved after success, and
     * also after a failure for which isDataError409 returns true, so that token is not uploaded
     * again on a later call. The request runs on the io scheduler and is dropped when the activity
     * is destroyed.
     */
    private void syncPushToken() {
        final String token = PushManager.getToken(this);
        String stored = PushTokenStore.getSavedToken(this);
        if (!StringUtils.isBlank(token) && !StringUtils.equals(token, stored)) {
            PushApi.getInstance(this)
                    .registerPushToken(token)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement json) {
                            onRegistered(json);
                        }

                        public void onRegistered(JsonElement json) {
                            PushTokenStore.saveToken(getApplicationContext(), token);
                        }

                        @Override
                        public void onFailure(RespException e) {
                            if (isDataError409(e)) {
                                PushTokenStore.saveToken(getApplicationContext(), token);
                            }
                        }
                    });
        }
    }


    /**
     * Scans the notify infos until the first type NotificationHelper reports active; any match
     * picks the active icon, and none, including an empty list, picks the normal selector.
     */
    public void onEventMainThread(NotifyInfoListEvent event) {
        boolean active = false;
        for (NotifyInfo info : event.getNotifyInfos()) {
            if (NotificationHelper.isActive(this, info.getType())) {
                active = true;
                break;
            }
        }
        if (notificationItem != null) {
            Drawable icon = active ? getResources().getDrawable(R.drawable.icon_notification_active) : getResources().getDrawable(R.drawable.biz_selector_icon_home_notification);
            notificationItem.setIcon(icon);
        }
    }

    /**
     * The home tab's view model, while that tab is shown, gets the first chance to consume back.
     * Otherwise a first press shows a toast and opens a 2 s window in which a second press finishes.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter != null) {
            // Reads TabsAdapter's cache, which holds nothing for a page not yet instantiated or
            // already destroyed; back then falls through to the exit logic.
            Fragment homeMainFragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (homeMainFragment != null && homeMainFragment instanceof HomeMainFragment) {
                HomeMainViewModel viewModel = ((HomeMainFragment) homeMainFragment).getViewModel();
                if (viewModel != null && viewModel.handleBackPress()) {
                    return;
                }
            }
        }
        // For example, a first press at 0 s shows the toast and starts a 2000 ms timer; a second
        // press at 1.5 s finishes and cancels it, while one at 2.5 s finds exitPending reset by
        // onFinish and starts a new window.
        if (!exitPending) {
            showToast("再按一次退出程序");
            exitTimer = new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    exitPending = false;
                }
            };
            exitPending = true;
            exitTimer.start();
        } else {
            finish();
            exitTimer.cancel();
        }
    }

    /**
     * exitTimer is set on the first press, before exitPending becomes true, so the else branch has
     * a timer to cancel.
     */
    private boolean exitPending = false;
    private CountDownTimer exitTimer;

    /**
     * Replaces any earlier listener; passing null stops sync status and progress from reaching a
     * tab.
     */
    @Override
    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }

    @Override
    public void setSyncListener(SyncListener listener) {
        syncListener = listener;
    }

    /**
     * Adapter for the three tabs. It caches fragments by position, filling the cache in getItem
     * and instantiateItem and clearing it in destroyItem, so getFragmentAt returns the live
     * fragment for a page.
     */
    public class TabsAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by page position; getPageTitle throws for any position outside 0 to 2.
         */
        private String[] titles = {"背单词", "社区", "我的"};

        private SparseArray<Fragment> fragments = new SparseArray<>();
        private String username;

        public TabsAdapter(FragmentManager fm, String username) {
            super(fm);
            // A blank or null value leaves username null, and that null goes to
            // HomeMainFragment.newInstance.
            if (StringUtils.isNotBlank(username)) {
                this.username = username;
            }
        }

        public Fragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the FragmentManager already holds without
            // calling getItem, as after recreation, so the cache is filled here too.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                fragments.put(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // -1 equals PagerAdapter.POSITION_UNCHANGED, so a data-set change keeps each page's
            // fragment in place.
            return -1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = HomeMainFragment.newInstance(username);
                    break;
                case 1:
                    fragment = new CommunityFragment();
                    break;
                case 2:
                    fragment = new MineFragment();
                    break;
            }
            if (fragment != null) {
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry keeps getFragmentAt from returning a destroyed page's fragment.
            fragments.remove(position);
        }
    }

    /**
     * Set by ReloginEvent; the next onResume finishes this instance and launches a fresh
     * HomeActivity, whose flag starts out false.
     */
    private boolean needRestart;

    @Override
    protected void onResume() {
        super.onResume();
        if (needRestart) {
            finish();
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    public void onEventMainThread(ReloginEvent event) {
        needRestart = true;
    }

    public void onEventMainThread(LockScreenSwitchEvent event) {
        if (LockScreenState.isEnabled()) {
            LockScreenService.start(this);
        } else {
            LockScreenService.stop(this);
        }
    }
}
