/*
 * Opens a single study-room post for reading, starting either from a JSON-serialized post in the
 * launch intent or from a post id alone. onCreate picks the path by checking whether a non-empty
 * post id extra is present. Both paths wire a PostReadPresenterImpl to a PostReadAdapter model and
 * a StudyRoomPostReadViewImpl view, call create, and then either show the decoded post or ask the
 * presenter to load it by id. Menu and back-press events go to the view or presenter first and
 * reach the base class only when those return false.
 */
package com.solvilix.biz.studyroom.postread.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R2;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.postread.model.impl.PostReadAdapter;
import com.solvilix.biz.studyroom.postread.presenter.PostReadPresenter;
import com.solvilix.biz.studyroom.postread.presenter.impl.PostReadPresenterImpl;
import com.solvilix.biz.studyroom.postread.view.StudyRoomPostReadView;
import com.solvilix.biz.studyroom.postread.view.impl.StudyRoomPostReadViewImpl;

import org.apache.commons.lang.StringUtils;

/**
 * Screen for reading one post. It opens either with the whole post serialized in the intent
 * (createIntent) or with only its id (newIntentForPostId).
 */
public class StudyRoomPostReadActivity extends BaseActivity {

    /**
     * Intent extra keys: createIntent writes the first three, newIntentForPostId writes only the
     * id, and onCreate checks the id first.
     */
    public static String EXTRA_POST = "POST";
    public static String EXTRA_TYPE = "TYPE";
    public static String EXTRA_FAVOR = "FAVOR";
    public static String EXTRA_POST_ID = "POST_ID";

    private PostReadPresenter presenter;

    private StudyRoomPostReadView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.biz_activity_studyroom_post_read);

        // The presenter is created before either init path because both paths configure it, and
        // onDestroy and onBackPressed also use it.
        presenter = new PostReadPresenterImpl();
        String postId = getIntent().getStringExtra(EXTRA_POST_ID);
        // A non-empty id wins even if a serialized post is also present; a null or empty id falls
        // back to the serialized post.
        if (StringUtils.isNotEmpty(postId)) {
            initWithPostId(postId);
        } else {
            initWithPost();
        }
    }

    private void initWithPost() {
        // The post arrives as JSON written by createIntent. If absent, type defaults to 0 and favor
        // to true.
        StudyRoomPost post = Model.fromJson(getIntent().getStringExtra(EXTRA_POST), StudyRoomPost.class);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        boolean favor = getIntent().getBooleanExtra(EXTRA_FAVOR, true);

        // Only type 2 changes the screen title; any other value leaves it unchanged.
        if (type == 2) {
            setTitle(R2.string.biz_text_studyroom_comment_bar_title);
        }

        String postAuthorId;
        // When the post has an originalPost, the author id handed to the view comes from that
        // original's user; otherwise it comes from the post's own user.
        if (post.originalPost != null) {
            postAuthorId = post.originalPost.user.id;
        } else {
            postAuthorId = post.user.id;
        }

        view = new StudyRoomPostReadViewImpl(this, postAuthorId, type);

        presenter.setModel(new PostReadAdapter());
        presenter.setView(view);
        presenter.setLifecycleProvider(getLifecycleProvider());

        // Both init paths use the same order: set the model, view and lifecycle provider, call
        // create, then show or load the post.
        presenter.create();

        presenter.showPost(post, favor, type);
    }

    private void initWithPostId(String postId) {
        // With only an id, neither the author nor the type is known yet, so the view gets an empty
        // author id and type 0, and the post is loaded with type 0.
        view = new StudyRoomPostReadViewImpl(this, "", 0);
        presenter.setModel(new PostReadAdapter());
        presenter.setView(view);
        presenter.setLifecycleProvider(getLifecycleProvider());

        presenter.create();

        presenter.loadPost(postId, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The view gets the first chance to build the menu; the base class is used only when the
        // view returns false.
        return view.onCreateMenu(menu) || super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return view.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The presenter may consume the back press; the activity closes only when it returns
        // false.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public static Intent createIntent(Context context, StudyRoomPost post, int type, boolean favor) {
        Intent intent = new Intent(context, StudyRoomPostReadActivity.class);
        // The post is stored as JSON with Model.toJson and decoded in initWithPost with
        // Model.fromJson.
        intent.putExtra(EXTRA_POST, Model.toJson(post));
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FAVOR, favor);
        return intent;
    }

    public static Intent newIntentForPostId(Context context, String postId) {
        Intent intent = new Intent(context, StudyRoomPostReadActivity.class);
        intent.putExtra(EXTRA_POST_ID, postId);
        return intent;
    }
}
