/*
 * Shows the phrase-finish page. Its content stays hidden until the inherited sync succeeds, a
 * retry control appears when the sync fails, and a button moves on to the check-in screen.
 * onCreate inflates the layout, binds views and starts sync(). The onSync overrides then switch
 * between the loading indicator, the failure view and the content.
 */
package com.solvilix.words.phrase.finish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.biz.checkin.CheckinActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.phrase.common.PhraseSyncActivity;

/**
 * desc: 英语词组完成页
 */
public class PhraseFinishActivity extends PhraseSyncActivity {

    private AnalyticsTracker tracker;

    @BindView(R.id.phrase_finish_root)
    View mRootView;

    @BindView(R.id.phrase_finish_indicator_wrapper)
    IndicatorWrapper mIndicatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_finish);
        // The tracker is created here because onResume, which always follows onCreate, reports the
        // page entry through it.
        tracker = new AnalyticsTracker(this);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout; before that the @BindView fields are null.
        ButterKnife.bind(this);
        // INVISIBLE rather than GONE keeps the layout measured while the content waits for
        // onSyncSuccess to reveal it.
        mRootView.setVisibility(View.INVISIBLE);
        sync();
    }

    @OnClick(R.id.phrase_finished)
    void onFinishedClicked() {
        startActivity(new Intent(this, CheckinActivity.class));
        // Finishing removes this page from the back stack, so Back from check-in does not return
        // here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.onEnterExcellentPage();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PhraseFinishActivity.class);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onSyncStart(String tag) {
        mIndicatorWrapper.showIndicator();
    }

    @Override
    protected void onSyncSuccess(String tag) {
        mIndicatorWrapper.hideIndicator();
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSyncFailure(String tag) {
        // The retry listener calls sync() again, which runs the same start, success or failure
        // cycle.
        mIndicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                sync();
            }
        });
        mIndicatorWrapper.showFailure();
    }
}
