package com.solvilix.bay.biz.studyroom.guide.activity;

import android.os.Bundle;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.biz.common.BizActivity;

/**
 * The study room's first-entry guide, opened by StudyRoomEntry while the user's study room is not
 * created yet. Its steps (GuidePresenterImpl) are not in the build yet: the page shows the guide's
 * layout only.
 */
public class StudyRoomGuideActivity extends BizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_studyroom_guide);
    }
}
