package com.solvilix.bay.biz.studyroom.guide.view;

import com.solvilix.bay.biz.studyroom.guide.presenter.GuideView;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;

import java.util.List;

/**
 * The study room's first-entry guide (GuidePresenterImpl): four steps (the study level, its grade
 * or degree, the school, the confirmation), then the choice is saved.
 */
public interface GuideScreen extends SBMvpViewContract<GuideView> {

    void showFirstStep(boolean forward);

    void showSecondStep(boolean forward);

    void showThirdStep(boolean forward);

    void showFourthStep(boolean forward);

    void showSchools(List<String> schoolNames);

    void onSubmitStart();

    void onSubmitSuccess();

    void onSubmitFailure();
}
