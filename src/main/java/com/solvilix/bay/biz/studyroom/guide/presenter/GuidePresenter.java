/*
 * Guide presenter contract that loads the study-level data and the user profile, and steps back
 * through the guide's pages, reporting whether a back move was taken.
 */
package com.solvilix.bay.biz.studyroom.guide.presenter;

import com.solvilix.bay.biz.studyroom.guide.model.GuideModel;
import com.solvilix.bay.biz.studyroom.guide.view.GuideScreen;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface GuidePresenter extends PresenterContract<GuideModel, GuideScreen> {

    /**
     * 加载学习阶段和用户信息
     */
    void loadStudyLevel();

    /**
     * 回到上一步
     */
    boolean goToPreviousStep();

}
