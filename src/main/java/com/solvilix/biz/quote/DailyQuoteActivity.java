/*
 * Full-screen activity that shows the daily quote and hosts sharing. onCreate creates a share
 * helper and a tracker, sets window flags before inflating the layout, then wires a QuoteViewImpl
 * over the root view into the display presenter, which is then started and refreshed. Activity
 * results and new intents go to the share helper. Each resume is tracked, and onDestroy tears down
 * the presenter and then the helper.
 */
package com.solvilix.biz.quote;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.SnapshotDirs;
import com.solvilix.biz.quote.display.QuoteDisplayView;
import com.solvilix.biz.quote.display.impl.QuoteDisplayFragment;
import com.solvilix.biz.quote.example.analytics.DailyExampleTracker;
import com.solvilix.biz.quote.share.ShareHelper2;
import com.solvilix.biz.quote.view.QuoteView;
import com.solvilix.biz.quote.view.impl.QuoteViewImpl;

/**
 * 每日一句Activity
 */
public class DailyQuoteActivity extends BizActivity {

    private QuoteDisplayView quotePresenter;
    private QuoteView quoteView;
    private DailyExampleTracker sessionTracker;
    private ShareHelper2 quoteController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionTracker = new DailyExampleTracker(this);
        quoteController = new ShareHelper2(this);

        // The flags are added before setContentView, so the layout is placed full-screen and may
        // extend under the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN // 去除顶部状态栏
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // FLAG_TRANSLUCENT_NAVIGATION exists only from KitKat (API 19), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.biz_quote_activity_daily_quote);

        // Prepares the snapshot directory before any view or presenter is created.
        SnapshotDirs.initSnapshotDir(this);

        quotePresenter = new QuoteDisplayFragment();
        quoteView = new QuoteViewImpl(this, findViewById(R.id.root), quoteController);
        // The view is attached first, so the presenter has somewhere to render when it starts and
        // refreshes.
        quotePresenter.attachPlugin(quoteView);

        quotePresenter.start();
        quotePresenter.refresh();
    }

    public void onInitViews() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share helper is the only consumer of activity results here.
        quoteController.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        quoteController.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a share target is tracked again.
        sessionTracker.trackEnterDetail();
    }

    @Override
    protected void onDestroy() {
        quotePresenter.destroy();
        quoteController.release();
        super.onDestroy();
    }
}
