package com.solvilix.bay.biz.studyroom.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.biz.common.BizActivity;

/**
 * One tag of the study room, opened by name (StudyRoomSdkImpl, StudyRoomLauncherImpl). The tag's
 * posts (TagDetailPresenterImpl) are not in the build yet: the page shows the tag's name.
 */
public class StudyRoomTagDetailActivity extends BizActivity {

    private static final String EXTRA_TAG_NAME = "tag_name";

    public static Intent newIntent(Context context, String tagName) {
        Intent intent = new Intent(context, StudyRoomTagDetailActivity.class);
        intent.putExtra(EXTRA_TAG_NAME, tagName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_studyroom_tag_detail);
        setTitle(getIntent().getStringExtra(EXTRA_TAG_NAME));
    }
}
