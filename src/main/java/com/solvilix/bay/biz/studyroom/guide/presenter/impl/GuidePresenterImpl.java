/*
 * Runs a four-step guide that collects a user's study level, grade or degree and school, then
 * submits them. loadStudyLevel fetches the study level and the profile together, copies the grades
 * into a list, appends one extra entry holding the degrees, and shows step 0. Through GuideView,
 * the screen picks a grade index, an option within it and a school, which fill the pending fields.
 * goToNextStep advances from step 0 to step 3 and submits from step 3, while goToPreviousStep
 * walks back. The step field must match the screen's visible page, so only loadStudyLevel and
 * goToStep change it.
 */
package com.solvilix.bay.biz.studyroom.guide.presenter.impl;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.guide.model.GuideModel;
import com.solvilix.bay.biz.studyroom.guide.presenter.GuidePresenter;
import com.solvilix.bay.biz.studyroom.guide.presenter.GuideView;
import com.solvilix.bay.biz.studyroom.guide.view.GuideScreen;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.account.user.sdk.people.StudyLevel;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class GuidePresenterImpl extends SBMvpPresenter<GuideModel, GuideScreen> implements GuidePresenter, GuideView {

    private GuideScreen screen;
    /**
     * Holds only the latest school search, so a new search or a detach can cancel it; other
     * requests go through addSubscription.
     */
    private Subscription subscription = null;

    /**
     * Server grades plus one appended degree entry; after a successful load, the last index is
     * always that degree entry.
     */
    private List<StudyLevel.StudyLevelGrade> grades = new ArrayList<>();
    private PeopleProfile profile;
    /**
     * Grade index from the last getGradeOptions call, which selectOption reads; options must be
     * fetched before an option is picked.
     */
    private int gradeIndex = 0;

    private int step;   //当前所在的界面

    /**
     * Pending answers sent by submit, with null meaning not chosen yet; after selectOption,
     * exactly one of degreeId and gradeItemId is non-null.
     */
    private Integer studyLevelId = null;
    private Integer degreeId = null;
    private Integer gradeItemId = null;
    private Boolean isDegree = null;
    private String schoolId = null;
    private String schoolName = null;

    /**
     * Maps trimmed school names from every search so far to their records; nothing is removed, so
     * a name from an earlier search still resolves.
     */
    private HashMap<String, SchoolPage.School> schoolsByName = new HashMap<>();

    @Override
    protected void onAttach() {
        screen = findView(GuideScreen.class);
        // Registering this presenter as the listener is how the screen's GuideView calls reach it.
        screen.setEventListener(this);
    }

    @Override
    protected void onDetach() {
        screen = null;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadStudyLevel() {
        step = 0;   //加载完成后会回到起始界面，因此 step 需要重置
        // A retry reruns the whole load, including the reset of step.
        screen.setFailureListener(new SBMvpViewContract.FailureListener() {
            @Override
            public void onRetry() {
                loadStudyLevel();
            }
        });
        screen.startIndicator();
        // zip emits one pair only after both requests succeed, so the screen starts with both the
        // level and the profile; an error from either request goes to onFailure.
        addSubscription(rx.Observable.zip(getModel().fetchStudyLevel(), getModel().fetchPeopleProfile(), new Func2<StudyLevel, PeopleProfile, LevelAndProfile>() {
            @Override
            public LevelAndProfile call(StudyLevel level, PeopleProfile profile) {
                LevelAndProfile levelAndProfile = new LevelAndProfile();
                levelAndProfile.studyLevel = level;
                levelAndProfile.profile = profile;
                return levelAndProfile;
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SBRespHandler<LevelAndProfile>() {
            @Override
            public void onSuccess(LevelAndProfile levelAndProfile) {
                StudyLevel level = levelAndProfile.studyLevel;
                profile = levelAndProfile.profile;
                // Clearing first keeps a retry or a second load from duplicating grades.
                grades.clear();
                for (StudyLevel.StudyLevelGrade grade : level.grades) {
                    grades.add(grade);
                }
                // Appends a pseudo-grade named by the graduated string, whose items are the
                // degrees. For example, three server grades occupy indexes 0 to 2, and the degree
                // entry sits at 3.
                StudyLevel.StudyLevelGrade grade = new StudyLevel.StudyLevelGrade();
                grade.grades = level.degrees;
                grade.name = AppContextHolder.getContext().getResources().getString(R.string.biz_studyroom_text_studyroom_guide_study_level_graduated);
                grades.add(grade);

                //准备就绪后，才显示界面
                screen.hideIndicator();
                GuidePresenterImpl.this.goToStep(0, true);
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
                // On failure, the grades and profile from any earlier load are left as they were.
                screen.stopIndicator();
            }
        }));
    }

    @Override
    public boolean goToPreviousStep() {
        // Returns false at step 0 or any unknown step, reporting the back move as unhandled.
        boolean handled = false;
        switch (step) {
            case 1:
                goToStep(0, false);
                handled = true;
                break;
            case 2:
                goToStep(1, false);
                handled = true;
                break;
            case 3:
                goToStep(2, false);
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public PeopleProfile getPeopleProfile() {
        return profile;
    }

    @Override
    public void goToNextStep() {
        switch (step) {
            case 0:
                goToStep(1, true);
                break;
            case 1:
                goToStep(2, true);
                break;
            case 2:
                goToStep(3, true);
                break;
            // The last step submits instead of advancing; step stays at 3, so calling this again
            // after a failed submit retries it.
            case 3:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * forward is true from goToNextStep and loadStudyLevel and false from goToPreviousStep; an
     * unknown step shows nothing but is still stored.
     */
    private void goToStep(int step, boolean forward) {
        switch (step) {
            case 0:
                screen.showFirstStep(forward);
                break;
            case 1:
                screen.showSecondStep(forward);
                break;
            case 2:
                screen.showThirdStep(forward);
                break;
            case 3:
                screen.showFourthStep(forward);
                break;
            default:
                break;
        }
        this.step = step;
    }

    @Override
    public void setStudyLevelId(int studyLevelId) {
        this.studyLevelId = studyLevelId;
    }

    /**
     * Clears only studyLevelId; grade and degree choices are cleared separately by clearSelection.
     */
    @Override
    public void clearPendingGrade() {
        this.studyLevelId = null;
    }

    @Override
    public List<String> getGradeNames() {
        List<String> gradeNames = new ArrayList<>();
        for (StudyLevel.StudyLevelGrade grade : grades) {
            gradeNames.add(grade.name);
        }
        return gradeNames;
    }

    @Override
    public GradeOptions getGradeOptions(int gradeIndex) {
        GradeOptions options = new GradeOptions();
        // Marks the appended degree entry. With four entries, index 3 gives true, and an index
        // outside grades throws from get.
        options.isLastGrade = gradeIndex == grades.size() - 1;
        options.gradeNames = new ArrayList<>();
        for (StudyLevel.StudyLevelItem item : grades.get(gradeIndex).grades) {
            options.gradeNames.add(item.name);
        }
        // Remembers the index so that a later selectOption resolves against the same entry.
        this.gradeIndex = gradeIndex;
        return options;
    }

    @Override
    public void selectOption(int optionIndex) {
        StudyLevel.StudyLevelGrade grade = grades.get(this.gradeIndex);
        // 最后一个年级由学历组成
        boolean isDegree = this.gradeIndex == grades.size() - 1;
        // optionIndex must be within the option list last returned for this grade index.
        StudyLevel.StudyLevelItem item = grade.grades.get(optionIndex);

        this.isDegree = isDegree;
        if (isDegree) {
            this.degreeId = item.id;
            this.gradeItemId = null;
        } else {
            this.degreeId = null;
            this.gradeItemId = item.id;
        }
    }

    @Override
    public void clearSelection() {
        isDegree = null;
        degreeId = null;
        gradeItemId = null;
    }

    @Override
    public void searchSchools(String keyword) {
        // Cancels the pending search so that an older, slower response cannot replace the list for
        // the newer keyword.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = getModel().fetchSchools(keyword).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<SchoolPage>() {
            @Override
            public void onSuccess(SchoolPage schoolPage) {
                List<String> schoolNames = new ArrayList<>();
                // A null objects list shows an empty list.
                if (schoolPage.objects != null) {
                    for (SchoolPage.School school : schoolPage.objects) {
                        // Names are trimmed both for display and as map keys, so selectSchool's
                        // trimmed lookup matches them.
                        schoolNames.add(school.name.trim());
                        schoolsByName.put(school.name.trim(), school);
                    }
                }
                screen.showSchools(schoolNames);
            }
        });
    }

    @Override
    public void selectSchool(String schoolName) {
        this.schoolName = schoolName;
        // A name absent from earlier searches, such as typed text, is still sent, while schoolId
        // is set to an empty string.
        SchoolPage.School school = schoolsByName.get(schoolName.trim());
        if (school != null) {
            schoolId = school.id;
        } else {
            schoolId = "";
        }
    }

    private void submit() {
        screen.onSubmitStart();
        // Sends whatever pending values are set, and fields never chosen go as null; for example,
        // isDegree stays null if no option was picked.
        addSubscription(getModel().updateStudyInfo(studyLevelId, isDegree, gradeItemId, degreeId, schoolName, schoolId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<PeopleProfile>() {
                    @Override
                    public void onSuccess(PeopleProfile peopleProfile) {
                        screen.onSubmitSuccess();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                        screen.onSubmitFailure();
                    }
                }));
    }

    /**
     * Pairs the two zipped results so that onSuccess receives both in one emission.
     */
    class LevelAndProfile {
        StudyLevel studyLevel;
        PeopleProfile profile;
    }
}
