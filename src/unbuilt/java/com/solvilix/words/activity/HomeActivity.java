/*
 * Main screen with three pages (study, community and more) in a NestViewPager backed by
 * MainPagerAdapter, a TabNavigator for choosing tabs, and a toolbar with search and notification
 * items. onCreate restores the selected position, builds the pager, registers a local receiver for
 * sync broadcasts and runs app-wide setup. onDestroy removes the receiver, stops sync and detaches
 * the community manager. Theme and notification events repaint the toolbar, icons and window
 * colours, and the two handlers share the hasNotification flag. The back key goes to the visible
 * page first, then closes the search panel, and exits only on a second press.
 */
package com.solvilix.words.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.solvilix.account.UserUtils;
import com.solvilix.base.BaseFragment;
import com.solvilix.community.event.ChangeThemeEvent;
import com.solvilix.community.event.NotificationEvent;
import com.solvilix.community.manager.CommunityManager;
import com.solvilix.community.notification.NotificationTypes;
import com.solvilix.community.notification.NotifyInfo;
import com.solvilix.community.service.HookIntentService;
import com.solvilix.community.service.NotificationService;
import com.solvilix.community.sns.SnsManager;
import com.solvilix.community.view.NestViewPager;
import com.solvilix.util.ResourceUtils;
import com.solvilix.words.R;
import com.solvilix.words.WordsApplication;
import com.solvilix.words.fragment.BackPressFragment;
import com.solvilix.words.fragment.CommunityFragment;
import com.solvilix.words.fragment.MoreFragment;
import com.solvilix.words.fragment.StudyFragment;
import com.solvilix.words.service.SyncService;
import com.solvilix.words.service.receiver.SyncReceiver;
import com.solvilix.words.util.WordsInitializer;
import com.solvilix.words.widget.SearchPanel;
import com.solvilix.words.widget.TabNavigator;
import com.umeng.update.UmengUpdateAgent;

import org.apache.commons.lang.StringUtils;

public class HomeActivity extends ToolbarActivity {

    /**
     * Bundle key for the selected tab, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_POSITION = "position";
    NestViewPager viewPager;

    private MainPagerAdapter pagerAdapter;
    private MenuItem searchItem;
    private MenuItem notificationItem;
    private boolean hasNotification;
    ToolbarActivity.NavigationListener navigationListener;
    ToolbarActivity.ActionListener actionListener;
    private CountDownTimer exitTimer;
    int currentPosition;
    private Toolbar toolbar;
    TabNavigator tabNavigator;

    private SearchPanel searchPopup;

    /**
     * Registered for the three sync actions in onCreate and unregistered in onDestroy;
     * syncListener receives its callbacks.
     */
    private SyncReceiver syncReceiver = new SyncReceiver();
    private SyncReceiver.OnSyncListener syncListener = new SyncStatusListener(this);

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_home);
    }

    /**
     * Becomes true when the first back press shows the exit hint; a press made while it is true
     * finishes the activity.
     */
    boolean exitPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar = getToolbar();

        // 初始化搜索panel
        searchPopup = new SearchPanel(this);

        tabNavigator = new TabNavigator(this);
        tabNavigator.setOnTabChangeListener(new TabChangeListener(this));

        // A recreated activity goes back to the saved tab; a fresh start always opens tab 0.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_POSITION);
        } else {
            currentPosition = 0;
        }
        // 默认进来是首页
        tabNavigator.selectTab(currentPosition);

        Intent intent = getIntent();
        // Stays empty unless the launch intent carries the home_init action; then the session_date
        // extra is used, which may be null.
        String sessionDate = "";
        if (intent != null && "home_init".equals(intent.getAction())) {
            sessionDate = getIntent().getStringExtra("session_date");
        }
        viewPager = (NestViewPager) findViewById(R.id.home_container);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), sessionDate);
        // A limit equal to the page count keeps all three pages alive while the user swipes, so
        // their fragments are not rebuilt on each tab change.
        viewPager.setOffscreenPageLimit(MainPagerAdapter.PAGE_COUNT);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        // 注册sync的广播
        syncReceiver.setOnSyncListener(syncListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_stat");
        filter.addAction("sync_progress");
        filter.addAction("sync_status");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);

        // 友盟版本升级检查
        UmengUpdateAgent.update(this);

        WordsInitializer.prepare(this);
        WordsInitializer.initialize(this);
        HookIntentService.start(this);
        CommunityManager.attach(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with the home_logout action, delivered to this running instance, triggers
        // logout.
        if (intent != null && "home_logout".equals(intent.getAction())) {
            logout();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_POSITION, currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void logout() {
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing WelcomeActivity in the
        // task. The session is then torn down in turn: sync stops, setup is reset, the application
        // cache is cleared, SNS data and the stored user are removed, and this screen finishes.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        SyncService.stop(this);
        WordsInitializer.reset(this);
        ((WordsApplication)getApplication()).getCache().clear();
        SnsManager.clear(this);
        UserUtils.clearUser(this);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the notification service is requested each time the home
        // screen becomes visible.
        NotificationService.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止接受
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        // Stopping sync and detaching the community manager mirror what onCreate set up, so
        // neither keeps running for a destroyed home screen.
        SyncService.stop(this);
        CommunityManager.detach(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_home, menu);

        // The items are kept so later theme and notification events can swap their icons; they
        // stay null until the menu is created, and the handlers check for that.
        searchItem = menu.findItem(R.id.search);
        notificationItem = menu.findItem(R.id.notification);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search && searchPopup != null) {
            searchPopup.show(findViewById(R.id.search));
        }
        if (item.getItemId() == R.id.notification) {
            startActivity(new Intent(this, WordsNotificationActivity.class));
        }
        // Returns true for every item, so none is passed on to the superclass.
        return true;
    }

    /**
     * Repaints the window and toolbar after a theme change by reading each colour and drawable
     * from resources again, so the new theme's values take effect.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ChangeThemeEvent event) {
        applyStatusBarColor();
        applyBackgroundColor();
        applyThemeColors();
    }

    @SuppressLint("NewApi")
    private void applyStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, hence the version check and the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor  = ResourceUtils.getColor(this, R.color.base_status_bar_bg);
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    private void applyBackgroundColor() {
        int color = ResourceUtils.getColor(this, R.color.base_common_primary_bg);
        getWindow().getDecorView().setBackgroundColor(color);
    }

    private void applyThemeColors() {
        int bgColor = ResourceUtils.getColor(this, R.color.base_action_bar_bg);
        int fgColor = ResourceUtils.getColor(this, R.color.base_ab_primary_text_color);
        toolbar.setBackgroundColor(bgColor);
        toolbar.setTitleTextColor(fgColor);

        if (tabNavigator != null) {
            tabNavigator.updateTheme();
        }

        if (searchItem != null) {
            Drawable icon = ResourceUtils.getDrawable(this, R.drawable.selector_icon_home_search);
            searchItem.setIcon(icon);
        }

        if (notificationItem != null) {
            Drawable icon;
            // Uses the hasNotification flag last set by the notification event handler, so a theme
            // change keeps the active icon while a notification is pending.
            if (hasNotification) {
                icon = ResourceUtils.getDrawable(this, R.drawable.icon_notification_active);
            } else {
                icon = ResourceUtils.getDrawable(this, R.drawable.selector_icon_home_notification);
            }
            notificationItem.setIcon(icon);
        }

        if (searchPopup != null) {
            searchPopup.updateTheme();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NotificationEvent event) {
        hasNotification = false;
        // The flag becomes true if at least one notification has a type that NotificationTypes
        // reports as enabled; an empty list leaves it false.
        for (NotifyInfo notifyInfo : event.getNotificationList()) {
            if (NotificationTypes.isEnabled(this, notifyInfo.getType())) {
                hasNotification = true;
                break;
            }
        }
        // The icon is left alone until the menu exists, but the flag is kept, so applyThemeColors
        // can pick the right icon later.
        if (notificationItem != null) {
            Drawable icon;
            if (hasNotification) {
                icon = ResourceUtils.getDrawable(this, R.drawable.icon_notification_active);
            } else {
                icon = ResourceUtils.getDrawable(this, R.drawable.selector_icon_home_notification);
            }
            notificationItem.setIcon(icon);
        }

    }

    @Override
    public void onBackPressed() {
        if (pagerAdapter != null) {
            // Only the fragment of the visible page is asked. Cached fragments are
            // dropped in destroyItem, so this can be null.
            Fragment fragment = pagerAdapter.getExistingFragment(viewPager.getCurrentItem());
            // tab为背单词
            if (fragment != null && fragment instanceof BackPressFragment) {
                // 返回为true表示已经处理掉了返回键事件，不再继续处理
                if (((BackPressFragment) fragment).handleBackPress()) {
                    return;
                }
            }
        }

        // An open search panel is dismissed first and does not count as a press toward exiting.
        // Example: the first press shows the hint, sets exitPressed and starts a 2000 ms timer
        // that ticks every 1000 ms; a second press while exitPressed is true finishes the activity
        // and cancels that timer.
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        } else if (!exitPressed) {
            showToast("再按一次退出程序");
            exitTimer = new ExitCountDownTimer(this, 2000, 1000);
            exitPressed = true;
            exitTimer.start();
        } else {
            finish();
            exitTimer.cancel();
        }
    }

    @Override
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }

    /**
     * Creates the three page fragments on demand and tracks the live ones in a SparseArray keyed
     * by position, so onBackPressed can ask the visible page.
     */
    public class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        private static final int PAGE_COUNT = 3; // tab 数量
        private String[] tabTitles = new String[]{"背单词", "社区", "更多"};

        private String sessionDate;
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public MainPagerAdapter(FragmentManager fm, String sessionDate) {
            super(fm);
            // A blank or null session date leaves the field null, so StudyFragment.newInstance
            // receives null rather than an empty string.
            if (StringUtils.isNotBlank(sessionDate)) {
                this.sessionDate = sessionDate;
            }
        }

        public Fragment getExistingFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as unchanged means a data-set change never makes the pager
            // remove and recreate the fragments.
            return POSITION_UNCHANGED;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = StudyFragment.newInstance(sessionDate);
                    break;
                case 1:
                    fragment = new CommunityFragment();
                    break;
                case 2:
                    fragment = new MoreFragment();
                    break;
            }
            // A position outside 0 to 2 leaves fragment null, and null is returned without being
            // cached.
            if (fragment != null) {
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry once the state adapter drops the page stops getExistingFragment
            // from returning a fragment that is no longer attached.
            fragments.remove(position);
        }
    }
}
