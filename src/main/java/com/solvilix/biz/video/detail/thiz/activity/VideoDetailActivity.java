/*
 * Hosts the video detail screen and hands its lifecycle to VideoDetailPresenterImpl. onCreate sets
 * the layout, builds the view, presenter and model, wires them together, creates the presenter,
 * and only then launches it with the program id from the intent. Each later callback (new intent,
 * activity result, resume, pause, back and destroy) goes to the presenter. On destroy the view
 * releases its player after the presenter is destroyed.
 */
package com.solvilix.biz.video.detail.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.detail.thiz.model.impl.VideoDetailModelImpl;
import com.solvilix.biz.video.detail.thiz.presenter.impl.VideoDetailPresenterImpl;
import com.solvilix.biz.video.detail.thiz.view.VideoDetailViewImpl;

/**
 * A video program: its player, title, intro with subtitles and comments, more videos, the ending
 * with related programs, and sharing. VideoDetailPresenterImpl runs the screen.
 */
public class VideoDetailActivity extends BizActivity {

    /**
     * The same key is written by createIntent and read in onCreate; if an intent lacks it, launch
     * receives a null id.
     */
    private static final String EXTRA_VIDEO_ID = "video_id";

    private VideoDetailPresenterImpl presenter;
    private VideoDetailViewImpl view;

    public static Intent createIntent(Context context, String videoId) {
        return new Intent(context, VideoDetailActivity.class).putExtra(EXTRA_VIDEO_ID, videoId);
    }

    /**
     * Same intent as createIntent.
     */
    public static Intent newIntent(Context context, String videoId) {
        return createIntent(context, videoId);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the view is built, because the VideoDetailViewImpl constructor looks up
        // its views and sets click listeners on them; without this layout those lookups return
        // null.
        setContentView(R.layout.biz_video_activity_video_detail);
        view = new VideoDetailViewImpl(this);
        presenter = new VideoDetailPresenterImpl();
        presenter.setView(view);
        presenter.setModel(new VideoDetailModelImpl());
        presenter.setHost(initMvp());
        presenter.create();
        // The share button is wired here rather than in the view, and the presenter receives the
        // clicked View.
        findViewById(R.id.video_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onViewClick(v);
            }
        });
        // Runs last, after the presenter has its view, model and host and has been created.
        presenter.launch(this, getIntent().getStringExtra(EXTRA_VIDEO_ID));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    protected void onPause() {
        presenter.release();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the back key first; only when it declines does the default handling
        // close the screen.
        if (!presenter.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before the view lets the player go.
        presenter.destroy();
        view.release();
        super.onDestroy();
    }
}
