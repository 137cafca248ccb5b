/*
 * Screen that shares a check-in snapshot image. It wires a presenter to a view, a model and a host
 * in onCreate. The snapshot file path arrives through the snapshot_filepath extra that newIntent
 * sets. Lifecycle callbacks pass activity results and new intents to the share helper. onResume
 * refreshes the view and logs a share-page visit.
 */
package com.solvilix.biz.checkin.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.biz.checkin.AppResources;
import com.solvilix.biz.checkin.analytics.CheckinAnalytics;
import com.solvilix.biz.checkin.share2.CheckinShareHelper;
import com.solvilix.biz.checkin.share.model.CheckinShareModelImpl;
import com.solvilix.biz.checkin.share.presenter.CheckinSharePresenter;
import com.solvilix.biz.checkin.share.presenter.CheckinSharePresenterImpl;
import com.solvilix.biz.checkin.share.view.CheckinShareView;
import com.solvilix.biz.checkin.share.view.CheckinShareViewImpl;
import com.solvilix.biz.common.BizActivity;

public class CheckinShareActivity extends BizActivity {

    private CheckinSharePresenterImpl presenter;

    private CheckinShareView view;

    private CheckinAnalytics statistics;

    private CheckinShareHelper shareSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.biz_checkin_activity_share);
        statistics = new CheckinAnalytics(this);
        // The helper is created before the intent check, so it already exists when onDestroy
        // releases it.
        shareSdk = new CheckinShareHelper(this, true);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // path is null when the extra is absent, and it is handed to the presenter unchanged.
            String path = intent.getStringExtra("snapshot_filepath");
            presenter = new CheckinSharePresenterImpl();
            view = new CheckinShareViewImpl(this, shareSdk);
            // The presenter receives its view, model and host before create(), and the snapshot
            // path only after create() has run.
            presenter.setView(view);
            presenter.setModel(new CheckinShareModelImpl(this));
            presenter.setHost(initMvp());
            presenter.create();
            presenter.setSnapshotPath(path);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a share target, so the view reloads and
        // the page visit is logged again each time.
        view.onDataLoaded();
        statistics.logSharePage();
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the base teardown, and the presenter is destroyed after
        // it.
        shareSdk.release();
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share targets reach the helper only after the base class has handled them.
        shareSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this activity are passed on to the helper as well.
        shareSdk.onNewIntent(intent);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(AppResources.id.toolbar_white);
    }

    /**
     * Builds the launch intent, storing imagePath under the same snapshot_filepath key that
     * onCreate reads.
     */
    public static Intent newIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, CheckinShareActivity.class);
        intent.putExtra("snapshot_filepath", imagePath);
        return intent;
    }
}
