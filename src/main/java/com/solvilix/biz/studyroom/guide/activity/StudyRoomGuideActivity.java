/*
 * Runs the study room guide full screen. onCreate wires a GuidePresenterImpl to a GuideModel, to a
 * view built on this activity and to the host from initMvp, then creates the presenter and loads
 * the study level. Back presses go to the presenter first, so it can step back.
 */
package com.solvilix.biz.studyroom.guide.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.solvilix.R2;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.bay.biz.studyroom.guide.model.GuideModel;
import com.solvilix.bay.biz.studyroom.guide.presenter.impl.GuidePresenterImpl;
import com.solvilix.biz.studyroom.guide.view.impl.StudyRoomGuideViewImpl;

public class StudyRoomGuideActivity extends BaseActivity {

    private GuidePresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R2.layout.biz_activity_studyroom_guide);
        presenter = new GuidePresenterImpl();
        presenter.setModel(new GuideModel());
        presenter.setView(new StudyRoomGuideViewImpl(this));
        presenter.setHost(initMvp());
        presenter.create();
        presenter.loadStudyLevel();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate.
        presenter.destroy();
    }

    @Override
    public void onBackPressed() {
        // Only when the presenter returns false does the default back handling close the screen.
        if(!presenter.goToPreviousStep()) {
            super.onBackPressed();
        }
    }

}
