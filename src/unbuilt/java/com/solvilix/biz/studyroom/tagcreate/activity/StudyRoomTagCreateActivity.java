/*
 * Opens the tag-creation screen. newIntent turns each StudyRoomTag into a JSON string in an array
 * extra, and onCreate parses them back in order. onCreate then wires a presenter to the view and
 * model and hands it the tags. The send menu item submits and closes the screen, and back first
 * notifies the presenter.
 */
package com.solvilix.biz.studyroom.tagcreate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.tagcreate.model.impl.TagCreateModel;
import com.solvilix.biz.studyroom.tagcreate.presenter.TagCreatePresenter;
import com.solvilix.biz.studyroom.tagcreate.presenter.impl.TagCreatePresenterImpl;
import com.solvilix.biz.studyroom.tagcreate.view.TagCreateView;
import com.solvilix.biz.studyroom.tagcreate.view.impl.StudyRoomTagCreateViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建标签页
 */
public class StudyRoomTagCreateActivity extends BaseActivity {

    private TagCreatePresenter presenter;
    private TagCreateView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_studyroom_tag_create);
        getToolbar().setTitleTextColor(getResources().getColor(R.color.color_666_gray));

        // Expects the string array placed by newIntent; the tags are rebuilt in the array's order.
        String[] tagJsonArray = getIntent().getStringArrayExtra(KEY_TAG_LIST);
        List<StudyRoomTag> tagList = new ArrayList<StudyRoomTag>();
        for (int i = 0; i < tagJsonArray.length; i++) {
            tagList.add(Model.fromJson(tagJsonArray[i], StudyRoomTag.class));
        }

        presenter = new TagCreatePresenterImpl();
        // Built after setContentView because the view looks up its widgets in the activity's
        // layout.
        view = new StudyRoomTagCreateViewImpl(this);

        presenter.setModel(new TagCreateModel());
        presenter.setView(view);
        presenter.setLifecycleProvider(getLifecycleProvider());
        // The presenter is created before it receives the initial tags.
        presenter.create();
        presenter.setTags(tagList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_actionbar_studyroom_tag_create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.send) {
            // Submission is started and the screen is closed straight away, without waiting for
            // any result.
            presenter.submit();
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The presenter is told first, before the default back handling finishes the activity.
        presenter.onBack();
        super.onBackPressed();
    }

    static final String KEY_TAG_LIST = "key_tag_list";

    public static Intent newIntent(Context context, List<StudyRoomTag> tagList) {
        Intent intent = new Intent(context, StudyRoomTagCreateActivity.class);
        // One JSON string per tag, in list order, so onCreate can rebuild the same list.
        String[] tagJsonArray = new String[tagList.size()];
        for (int i = 0; i < tagList.size(); i++) {
            tagJsonArray[i] = Model.toJson(tagList.get(i));
        }
        intent.putExtra(KEY_TAG_LIST, tagJsonArray);
        return intent;
    }
}
