package com.solvilix.bay.biz.studyroom.guide.model;

import com.solvilix.biz.account.user.http.people.PeopleService;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.account.user.sdk.people.StudyLevel;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import rx.Observable;

/**
 * The guide's data: the study levels, the user's profile, the school search, and the chosen
 * level and school saved to the profile (as from the guide).
 */
public class GuideModel extends SBMvpModel {

    public Observable<StudyLevel> fetchStudyLevel() {
        return PeopleService.getInstance(context).fetchStudyLevels();
    }

    public Observable<PeopleProfile> fetchPeopleProfile() {
        return PeopleService.getInstance(context).fetchUserProfile(UserStore.getUserIdString(context));
    }

    public Observable<SchoolPage> fetchSchools(String keyword) {
        return PeopleService.getInstance(context).searchSchool(keyword);
    }

    /** The grade item, or the degree with graduated set, goes to the profile with the school. */
    public Observable<PeopleProfile> updateStudyInfo(Integer studyLevelId, Boolean isDegree, Integer gradeItemId,
                                                    Integer degreeId, String schoolName, String schoolId) {
        return PeopleService.getInstance(context).updateMyProfile(null, null, null, schoolName, schoolId,
                degreeId, null, isDegree, gradeItemId, null, null, true);
    }
}
