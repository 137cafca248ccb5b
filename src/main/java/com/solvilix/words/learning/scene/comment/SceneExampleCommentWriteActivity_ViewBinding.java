/*
 * ButterKnife binding for SceneExampleCommentWriteActivity. The constructor looks up the three
 * @BindView views in the source view and assigns them, and unbind nulls them along with the stored
 * target. findRequiredView fails when an id is absent, so a layout missing any of the three fails
 * at bind time.
 */
package com.solvilix.words.learning.scene.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.words.R;

/**
 * 写留言页面的视图绑定
 */
public class SceneExampleCommentWriteActivity_ViewBinding implements Unbinder {
    private SceneExampleCommentWriteActivity target;

    @UiThread
    public SceneExampleCommentWriteActivity_ViewBinding(SceneExampleCommentWriteActivity target, View source) {
        this.target = target;

        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.scene_example_comment_write_text, "field 'mEtContent'", EditText.class);
        target.mLayoutSyncToStudyRoom = Utils.findRequiredView(source, R.id.scene_example_comment_write_sync_layout, "field 'mLayoutSyncToStudyRoom'");
        // The checkbox is bound even though the activity hides its enclosing layout.
        target.mCbSyncToStudyRoom = Utils.findRequiredViewAsType(source, R.id.scene_example_comment_write_sync_checkbox, "field 'mCbSyncToStudyRoom'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SceneExampleCommentWriteActivity target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtContent = null;
        target.mLayoutSyncToStudyRoom = null;
        target.mCbSyncToStudyRoom = null;
    }
}
