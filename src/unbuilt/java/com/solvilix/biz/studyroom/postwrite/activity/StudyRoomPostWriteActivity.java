/*
 * Opens the post editor in one of three modes, passed as the int extra key_edit_type: 1 for a new
 * post with an optional tag, 2 for editing a post or given content, and 3 for reposting. The
 * factory methods serialize the post, content or tag into JSON string extras. onCreate decodes
 * whichever of these are present, sets the toolbar title from the mode, and passes everything to
 * PostWritePresenterImpl. It then attaches a PostWriteAdapter model and a
 * StudyRoomPostWriteViewImpl view, calls create and then loadData. Activity results, menu events
 * and back presses go to the view or presenter first.
 */
package com.solvilix.biz.studyroom.postwrite.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R2;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.postwrite.model.impl.PostWriteAdapter;
import com.solvilix.biz.studyroom.postwrite.presenter.PostWriteCallback;
import com.solvilix.biz.studyroom.postwrite.presenter.PostWritePresenter;
import com.solvilix.biz.studyroom.postwrite.presenter.impl.PostWritePresenterImpl;
import com.solvilix.biz.studyroom.postwrite.view.PostWriteView;
import com.solvilix.biz.studyroom.postwrite.view.impl.StudyRoomPostWriteViewImpl;

public class StudyRoomPostWriteActivity extends BaseActivity {

    private PostWritePresenter presenter;

    private PostWriteView view;

    public static Intent newIntent(Context context) {
        return newIntentForTag(context, null);
    }

    public static Intent newIntentForTag(Context context, StudyRoomTag tag) {
        Intent intent = new Intent(context, StudyRoomPostWriteActivity.class);
        // Mode 1 carries only a tag extra; newIntent reaches this method with a null tag.
        intent.putExtra("key_edit_type", 1);
        intent.putExtra("key_tag", Model.toJson(tag));
        return intent;
    }

    public static Intent newIntentForContent(Context context, StudyRoomPostContent postContent) {
        Intent intent = new Intent(context, StudyRoomPostWriteActivity.class);
        // Mode 2 is shared with newIntentForEdit; the two differ only in whether the data travels
        // as key_post_content or as key_post.
        intent.putExtra("key_edit_type", 2);
        intent.putExtra("key_post_content", Model.toJson(postContent));
        return intent;
    }

    public static Intent newIntentForEdit(Context context, StudyRoomPost post) {
        Intent intent = new Intent(context, StudyRoomPostWriteActivity.class);
        intent.putExtra("key_edit_type", 2);
        intent.putExtra("key_post", Model.toJson(post));
        return intent;
    }

    public static Intent newIntentForRepost(Context context, StudyRoomPost post) {
        return newIntentForRepostWithTag(context, post, null);
    }

    public static Intent newIntentForRepostWithTag(Context context, StudyRoomPost post,
            StudyRoomTag tag) {
        Intent intent = new Intent(context, StudyRoomPostWriteActivity.class);
        // Mode 3 carries both the post being reposted and an optional tag, so the presenter can
        // receive both.
        intent.putExtra("key_edit_type", 3);
        intent.putExtra("key_post", Model.toJson(post));
        intent.putExtra("key_tag", Model.toJson(tag));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_studyroom_post_write);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        Intent intent = getIntent();
        // A missing mode defaults to 1, the new-post mode.
        int type = intent.getIntExtra("key_edit_type", 1);
        String postStr = intent.getStringExtra("key_post");
        StudyRoomPost post = null;
        // Each extra is decoded only when its string is present, so the presenter receives null
        // for anything the launching factory did not set.
        if (postStr != null) {
            post = Model.fromJson(postStr, StudyRoomPost.class);
        }
        String postContentStr = intent.getStringExtra("key_post_content");
        StudyRoomPostContent postContent = null;
        if (postContentStr != null) {
            postContent = Model.fromJson(postContentStr, StudyRoomPostContent.class);
        }
        String tagStr = intent.getStringExtra("key_tag");
        StudyRoomTag tag = null;
        if (tagStr != null) {
            tag = Model.fromJson(tagStr, StudyRoomTag.class);
        }


        getToolbar().setTitleTextColor(getResources().getColor(R2.color.color_666_gray));
        // A mode other than 1, 2 or 3 matches no case and leaves the toolbar title untouched.
        switch (type) {
            case 1:
                getToolbar().setTitle(R2.string.biz_text_studyroom_post_write_title_new);
                break;
            case 2:
                getToolbar().setTitle(R2.string.biz_text_studyroom_post_write_title_edit);
                break;
            case 3:
                getToolbar().setTitle(R2.string.biz_text_studyroom_post_write_title_repost);
        }

        // The presenter gets the mode and the decoded data at construction. The model, view and
        // lifecycle provider are attached afterwards, and create runs before loadData.
        presenter = new PostWritePresenterImpl(type, post, postContent, tag);
        view = new StudyRoomPostWriteViewImpl(this);
        presenter.setModel(new PostWriteAdapter());
        presenter.setView(view);
        presenter.setLifecycleProvider(getLifecycleProvider());
        presenter.create();
        presenter.loadData();

        // Registers a callback that enables or disables the toolbar item with id R2.id.send using
        // the Boolean it receives; it returns null because the callback's return type is Void.
        setSendEnabledCallback(new PostWriteCallback() {
            @Override
            public Void call(Boolean isEnable) {
                StudyRoomPostWriteActivity.this.getToolbar().findViewById(R2.id.send).setEnabled(isEnable);
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view handles the picture-picker result; anything it does not claim goes to the base
        // activity.
        if (!view.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the view builds the menu; the base class is not consulted.
        return view.inflateMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return view.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The presenter decides first; the default back behaviour runs only when it returns false.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

}
