package com.solvilix.bay.biz.studyroom.postwrite.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.postwrite.contract.PostWriteCallback;
import com.solvilix.bay.biz.studyroom.postwrite.contract.impl.PostWritePresenterImpl;
import com.solvilix.bay.biz.studyroom.postwrite.model.impl.StudyRoomPostWriteModelImpl;
import com.solvilix.bay.biz.studyroom.postwrite.view.impl.StudyRoomPostWriteViewImpl;
import com.solvilix.biz.common.BizActivity;

/**
 * Writes a post, as the study room's web pages open it (UriWebViewListener): a new post (in a
 * room), a repost of a post, or an edit of one of the user's posts. The mode is the presenter's:
 * 1 new, 4 repost of the post fetched by id, 5 edit of the post fetched by id.
 */
public class StudyRoomPostWriteActivity extends BizActivity {

    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_CONTENT_ID = "content_id";
    private static final String EXTRA_ROOM_ID = "room_id";

    private PostWritePresenterImpl presenter;
    private StudyRoomPostWriteViewImpl view;
    private MenuItem sendItem;

    private static Intent intent(Context context, int mode, String contentId, String roomId) {
        Intent intent = new Intent(context, StudyRoomPostWriteActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        return intent;
    }

    /** A new post, in the given room (null for none). */
    public static Intent createIntent(Context context, String roomId) {
        return intent(context, 1, null, roomId);
    }

    /** A repost of the post. */
    public static Intent createIntentForRepost(Context context, String postId) {
        return intent(context, 4, postId, null);
    }

    /** An edit of the post. */
    public static Intent createIntentForEdit(Context context, String postId) {
        return intent(context, 5, postId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_studyroom_activity_studyroom_post_write);
        Intent intent = getIntent();
        presenter = new PostWritePresenterImpl(intent.getIntExtra(EXTRA_MODE, 1), null, null, null,
                intent.getStringExtra(EXTRA_CONTENT_ID), null);
        view = new StudyRoomPostWriteViewImpl(this);
        presenter.setModel(new StudyRoomPostWriteModelImpl(intent.getStringExtra(EXTRA_ROOM_ID)));
        presenter.setView(view);
        presenter.setHost(initMvp());
        // The presenter turns sending on and off through this callback.
        registerComponent(new PostWriteCallback() {
            @Override
            public Void create(Boolean enabled) {
                if (sendItem != null) {
                    sendItem.setEnabled(enabled);
                }
                return null;
            }
        });
        presenter.create();
        presenter.onLoad(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSave(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_actionbar_post_write, menu);
        sendItem = menu.findItem(R.id.send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            view.send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
