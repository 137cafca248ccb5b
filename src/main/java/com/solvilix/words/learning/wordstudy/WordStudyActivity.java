/*
 * Hosts the word-study screen. It wires a presenter to a view, a model and the router, registers
 * the sync and mine routes the presenter calls, and passes sync broadcasts on to routes the
 * presenter registers. Local broadcasts with the actions sync_stat, sync_progress and sync_status
 * reach SyncServiceReceiver, whose listener looks up StatsRoute, TabChangeRoute or
 * UpdateSyncStatusRoute by class and calls create. Each resume fires WordStudyCallback, which
 * exists only after presenter.start() has registered it in onCreate.
 */
package com.solvilix.words.learning.wordstudy;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;

import com.solvilix.biz.stats.HookIntentService;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.home.thiz.route.MineRoute;
import com.solvilix.words.home.thiz.route.StatsRoute;
import com.solvilix.words.home.thiz.route.SyncRoute;
import com.solvilix.words.home.thiz.route.TabChangeRoute;
import com.solvilix.words.home.thiz.route.UpdateSyncStatusRoute;
import com.solvilix.words.learning.sync.service.SyncService;
import com.solvilix.words.learning.sync.service.receiver.SyncServiceReceiver;
import com.solvilix.words.learning.wordstudy.model.WordStudyModelImpl;
import com.solvilix.words.learning.wordstudy.presenter.WordStudyPresenterImpl;
import com.solvilix.words.learning.wordstudy.view.WordStudyViewImpl;

@Deprecated
public class WordStudyActivity extends WordsActivity {

    private WordStudyPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_study);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_white));

        // View, router and model are all set before create() and start(), because start() uses the
        // view and registers the presenter's routes.
        presenter = new WordStudyPresenterImpl();
        presenter.setView(new WordStudyViewImpl(this));
        presenter.setRouter(getRouter());
        presenter.setModel(new WordStudyModelImpl());
        // startSync forces a sync through SyncService.forceSync, and create starts a regular one.
        // The presenter uses the forced path after a manual refresh and create after check-in.
        registerRoute(new SyncRoute(){
            @Override
            public void startSync(){
                SyncService.forceSync(WordStudyActivity.this);
            }
            @Override
            public Void create(Void aVoid) {
                SyncService.startSync(WordStudyActivity.this);
                return null;
            }
        });

        // The presenter calls this create once a check-in sync is done.
        registerRoute(new MineRoute() {
            @Override
            public Void create(Void aVoid) {
                HookIntentService.start(WordStudyActivity.this);
                return null;
            }
        });

        presenter.create();
        presenter.start();

        // syncReceiver is initialised at construction, so it exists here. The listener is attached
        // before the receiver is registered.
        syncReceiver.setListener(syncStatusListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_stat");
        filter.addAction("sync_progress");
        filter.addAction("sync_status");

        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads cover, settings, check-in and stats on every resume, including the first one
        // right after onCreate.
        getRoute(WordStudyCallback.class).create(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_stat");
        filter.addAction("sync_progress");
        filter.addAction("sync_status");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        presenter.destroy();
    }

    private SyncServiceReceiver syncReceiver = new SyncServiceReceiver();
    private SyncServiceReceiver.SyncListener syncStatusListener = new SyncServiceReceiver.SyncListener() {
        @Override
        public void onStatus(int status) {
            // Each callback looks its route up when it is called and skips the call when getRoute
            // returns null.
            final UpdateSyncStatusRoute route = getRoute(UpdateSyncStatusRoute.class);
            if (route != null) {
                UpdateSyncStatusRoute.Status targetStatus = null;
                // Status 1 becomes in progress, 2 becomes success, and 0, -1, -2, -5 and -6 become
                // failure. For example, -5 yields SYNC_DATA_FAILURE, so the presenter shows the
                // failure hint.
                switch (status) {
                    case 1:
                        targetStatus = UpdateSyncStatusRoute.Status.SYNC_DATA_IN_PROGRESS;
                        break;
                    case 0:
                    case -1:
                    case -2:
                    case -5:
                    case -6:
                        targetStatus = UpdateSyncStatusRoute.Status.SYNC_DATA_FAILURE;
                        break;
                    case 2:
                        targetStatus = UpdateSyncStatusRoute.Status.SYNC_DATA_SUCCESS;
                        break;
                }
                route.create(targetStatus);
            }
        }

        @Override
        public void onStat() {
            final StatsRoute statsRoute = getRoute(StatsRoute.class);
            if (statsRoute != null) {
                statsRoute.create(null);
            }
        }

        @Override
        public void onProgress(int progress) {
            final TabChangeRoute tabChangeRoute = getRoute(TabChangeRoute.class);
            if (tabChangeRoute != null) {
                // The raw value goes to the presenter's TabChangeRoute. That route shows it,
                // refreshes stats when it is above 0 and ends the refresh 2 seconds after it
                // reaches 100.
                tabChangeRoute.create(progress);
            }
        }
    };
}
