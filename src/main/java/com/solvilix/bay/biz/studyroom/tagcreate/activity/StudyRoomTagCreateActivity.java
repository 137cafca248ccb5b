/*
 * Screen for editing a tag selection. It rebuilds the initial tags from JSON strings in its launch
 * Intent, wires a presenter to its model and view, and hands the tags to the presenter. The send
 * menu item posts the selection as a sticky event and closes the screen; back press drops the
 * event instead. createIntent and onCreate share the format: a JSON string array stored under
 * KEY_TAG_LIST.
 */
package com.solvilix.bay.biz.studyroom.tagcreate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.base.http.Model;
import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.bay.biz.studyroom.tagcreate.c.a.StudyRoomTagCreatePresenterImpl;
import com.solvilix.bay.biz.studyroom.tagcreate.model.impl.StudyRoomTagCreateModelImpl;
import com.solvilix.bay.biz.studyroom.tagcreate.view.StudyRoomTagCreateView;
import com.solvilix.biz.studyroom.tagcreate.view.impl.StudyRoomTagCreateViewImpl;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.ArrayList;
import java.util.List;

public class StudyRoomTagCreateActivity extends BizActivity {

    private static final String KEY_TAG_LIST = "key_tag_list";

    private StudyRoomTagCreatePresenterImpl presenter;
    private StudyRoomTagCreateView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StudyRoomResources.layout.biz_studyroom_activity_studyroom_tag_create);

        // This returns null when the extra is missing, which makes the loop throw, so launch this
        // screen through createIntent.
        String[] tagArray = getIntent().getStringArrayExtra(KEY_TAG_LIST);
        List<StudyRoomTag> initTags = new ArrayList<>();
        for (int i = 0; i < tagArray.length; i++) {
            StudyRoomTag tag = Model.fromJson(tagArray[i], StudyRoomTag.class);
            initTags.add(tag);
        }

        // Model and view are set before create(). setTags comes last because it calls into the
        // view that the presenter obtains on attach.
        presenter = new StudyRoomTagCreatePresenterImpl();
        view = new StudyRoomTagCreateViewImpl(this);
        presenter.setModel(new StudyRoomTagCreateModelImpl());
        presenter.setView(view);
        presenter.setHost(initMvp());
        presenter.create();

        presenter.setTags(initTags);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StudyRoomResources.menu.biz_studyroom_actionbar_studyroom_tag_create, menu);
        NightModeUtils.setMenuIconAlpha(menu, StudyRoomResources.id.send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == StudyRoomResources.id.send) {
            // The selection is published before this screen closes.
            presenter.submitTags();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back drops any sticky selection event before the normal back handling closes the screen.
        presenter.dismissTags();
        super.onBackPressed();
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(StudyRoomResources.id.toolbar_white);
    }

    public static Intent createIntent(Context context, List<StudyRoomTag> initTags) {
        Intent intent = new Intent(context, StudyRoomTagCreateActivity.class);
        // Each tag is serialized with Model.toJson. An empty list gives an empty array, and
        // onCreate then starts with no tags.
        String[] tagArray = new String[initTags.size()];
        for (int i = 0; i < initTags.size(); i++) {
            tagArray[i] = Model.toJson(initTags.get(i));
        }
        intent.putExtra(KEY_TAG_LIST, tagArray);
        return intent;
    }
}
