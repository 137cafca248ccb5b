/*
 * Declares the data operations behind the user profile screens. Each remote call returns an rx
 * Observable. clearUserData and hasUserData are plain synchronous calls on locally stored user
 * data. Because it extends BasePresenter, any implementation also carries the presenter contract.
 * ProfileModelImpl fulfils it by forwarding each call to the people, study room, group, check-in,
 * media token and account services.
 */
package com.solvilix.biz.account.user.profile.model;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.solvilix.biz.account.user.sdk.people.PeopleBlackStatus;
import com.solvilix.biz.account.user.sdk.people.PeopleCity;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.PeopleProvince;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.common.presenter.BasePresenter;
import com.solvilix.biz.group.sdk.group.Member;
import com.solvilix.biz.studyroom.sdk.StudyRoomBlackInsert;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserStat;

import java.util.List;

import rx.Observable;

/**
 * 用户资料相关的 model
 */
public interface ProfileModel extends BasePresenter {

    /**
     * 上传头像
     *
     * @param uri 图片地址
     */
    Observable<String> uploadAvatar(Uri uri);

    Observable<JsonElement> insertBlackUser(StudyRoomBlackInsert blackInsert);

    /**
     * Synchronous and returns nothing; ProfileModelImpl passes userId to UserStore.setAvatar.
     */
    void clearUserData(String userId);

    /**
     * In ProfileModelImpl this is true when UserStore reports userId as the current user.
     */
    boolean hasUserData(String userId);

    Observable<PeopleProfile> getPeopleProfile(String userId);

    /**
     * gender is a boxed Integer, so callers can pass null for it as well as for any of the String
     * values.
     */
    Observable<PeopleProfile> updatePeopleProfile(String nickname, String schoolId, String schoolName, Integer gender, String birthday, String intro, String cityId, String provinceId);

    Observable<List<PeopleProvince>> getProvinces();

    Observable<List<PeopleCity>> getCities(String id);

    Observable<SchoolPage> getSchoolPage(String searchKey);

    Observable<StudyRoomUserStat> getStudyRoomUserStat(String userId);

    Observable<JsonElement> removeStudyRoomBlack(String userId);

    Observable<JsonElement> addStudyRoomBlack(String userId);

    Observable<JsonElement> quitStudyRoom(String userId);

    Observable<Member> getGroupMember(String groupId);

    Observable<Integer> getCheckinDaysNum(String userId);

    Observable<PeopleBlackStatus> getBlackStatus(String userId);

    Observable<JsonElement> removeBlackUser(String userId);
}
