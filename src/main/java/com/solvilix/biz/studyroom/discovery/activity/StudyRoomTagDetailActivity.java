package com.solvilix.biz.studyroom.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPermissionCallback;
import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.impl.TagDetailPresenterImpl;
import com.solvilix.biz.studyroom.discovery.view.impl.StudyRoomTagDetailViewImpl;

import org.apache.commons.lang.StringUtils;

import rx.functions.Action1;

/**
 * 学习圈发现模块-话题-首页
 *
 */
public class StudyRoomTagDetailActivity extends BaseActivity {

    /**
     * The whole tag travels as JSON, so the page can show it without a request. With SINGLE_TOP,
     * if this page is already on top, the intent goes to that instance through onNewIntent, which
     * opens the page again for it.
     */
    public static Intent createIntent(Context context, StudyRoomTag tag) {
        Intent intent = new Intent(context, StudyRoomTagDetailActivity.class);
        intent.putExtra("tag_data", Model.toJson(tag));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Only the id is passed here. The tag is loaded later, and the title is set when it arrives.
     */
    public static Intent createIntentById(Context context, String tagId) {
        Intent intent = new Intent(context, StudyRoomTagDetailActivity.class);
        intent.putExtra("tag_id", tagId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private TagDetailPresenterImpl presenter;
    private StudyRoomTagDetailViewImpl view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_studyroom_tag_detail);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }


        presenter = new TagDetailPresenterImpl();
        view = new StudyRoomTagDetailViewImpl(this);

        presenter.setModel(new StudyRoomDiscoveryModel());
        presenter.setView(view);
        presenter.setHost(initMvp());
        presenter.create();

        // A non-empty tag_id wins. tag_data is read only when tag_id is missing or empty, and then
        // that extra must hold a valid tag JSON.
        String tagId = getIntent().getStringExtra("tag_id");
        if (StringUtils.isEmpty(tagId)) {
            StudyRoomTag tag = Model.fromJson(intent.getStringExtra("tag_data"),
                    StudyRoomTag.class);
            getToolbar().setTitle(tag.name);
            presenter.loadTag(this, tag);
        } else {
            // The callback receives the title string and puts it on the toolbar once the tag has
            // loaded.
            presenter.loadTagByName(this, tagId, new Action1<String>() {
                @Override
                public void call(String s) {
                    setTitle(s);
                }

                public void setTitle(String title) {
                    getToolbar().setTitle(title);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate loads only the tag it was started with, so another tag (a post's tag tapped on
        // this page) closes this page and opens a new one for that tag.
        finish();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // every interceptor is asked, back is handled if any of them consumed it
        boolean intercepted = false;
        for (PostPermissionCallback interceptor : getPresenters(PostPermissionCallback.class)) {
            // Calling the interceptor before || keeps every interceptor running even after one
            // returns true.
            intercepted = interceptor.create(null) || intercepted;
        }
        if (!intercepted) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view = null;
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return view.inflateMenu(getToolbar(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return view.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }
}
