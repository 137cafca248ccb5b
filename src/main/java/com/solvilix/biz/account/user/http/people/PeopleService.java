/*
 * Gives callers profile, study level, school search, region and blacklist data for users by
 * wrapping PeopleApi requests. Each method except updateMyProfile passes its arguments straight to
 * the matching PeopleApi call and flatMaps the SBResponse through the inherited handleResponse.
 * updateMyProfile first builds a sparse request body from its non-null arguments. One instance is
 * shared through getInstance, built from the SBClient of the first context passed in.
 */
package com.solvilix.biz.account.user.http.people;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.account.user.sdk.people.PeopleBlackStatus;
import com.solvilix.biz.account.user.sdk.people.PeopleCity;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.PeopleProvince;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.account.user.sdk.people.StudyLevel;
import com.solvilix.biz.studyroom.sdk.StudyRoomBlackInsert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.functions.Func1;
import rx.Observable;

public class PeopleService extends BaseApi {

    /**
     * Volatile so a thread that sees a non-null value also sees the fully constructed service.
     */
    private static volatile PeopleService instance;

    /**
     * Returns the shared instance, creating it on the first call; because the method itself is
     * synchronized, only one thread at a time runs the null check and creation, and contexts
     * passed on later calls are ignored.
     */
    public synchronized static PeopleService getInstance(Context context) {
        if (instance == null) {
            synchronized (PeopleService.class) {
                instance = new PeopleService(
                        SBClient.getInstance(context).getClient().create(PeopleApi.class)
                );
            }
        }
        return instance;
    }

    private PeopleApi api;

    /**
     * Public, so code can also build a separate service around its own PeopleApi, which
     * getInstance never returns.
     */
    public PeopleService(PeopleApi api) {
        this.api = api;
    }

    /**
     * 取指定用户的个人信息
     */
    public Observable<PeopleProfile> fetchUserProfile(String userId) {
        return api.fetchUserProfile(userId).flatMap(new Func1<SBResponse<PeopleProfile>, Observable<PeopleProfile>>() {
            @Override
            public Observable<PeopleProfile> call(SBResponse<PeopleProfile> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 更新个人信息
     */
    public Observable<PeopleProfile> updateMyProfile(
            String nickname, String birthday, String intro, String schoolName,
            String schoolId, Integer degree, Integer gender, Boolean graduated, Integer gradeId,
            String cityId, String provinceId, boolean fromGuide) {

        // Only non-null arguments are written, so a null leaves that field out of the request
        // entirely rather than sending it as null; for example nickname "Ann" with every other
        // object argument null and fromGuide false yields {nickname: "Ann", from_guide: false}.
        Map<String, Object> body = new HashMap<>();
        if (nickname != null) {
            body.put("nickname", nickname);
        }
        if (birthday != null) {
            body.put("birthday", birthday);
        }
        if (intro != null) {
            body.put("intro", intro);
        }
        if (schoolName != null) {
            body.put("school_name", schoolName);
        }
        // A schoolId of exactly "0" is sent as the integer 0, while any other value such as "123"
        // goes as the string "123".
        if (schoolId != null) {
            if (StringUtils.equals(schoolId, "0")) {
                body.put("school_id", 0);
            } else {
                body.put("school_id", schoolId);
            }
        }
        if (degree != null) {
            body.put("degree", degree);
        }
        if (gender != null) {
            body.put("gender", gender);
        }
        if (graduated != null) {
            body.put("graduated", graduated);
        }
        if (gradeId != null) {
            body.put("grade_id", gradeId);
        }
        if (cityId != null) {
            body.put("city_id", cityId);
        }
        if (provinceId != null) {
            body.put("province_id", provinceId);
        }
        // from_guide comes from a primitive and is always included, unlike the optional fields
        // above.
        body.put("from_guide", fromGuide); return api.updateMyProfile(body).flatMap(
                new Func1<SBResponse<PeopleProfile>, Observable<PeopleProfile>>() {
                    @Override
                    public Observable<PeopleProfile> call(SBResponse<PeopleProfile> response) {
                        return handleResponse(response);
                    }
                }
        );
    }

    /**
     * 获取用户学习阶段
     */
    public Observable<StudyLevel> fetchStudyLevels() {
        // The flatMap pattern here and below defers all success and error handling to
        // handleResponse, so each method emits whatever Observable that returns.
        return api.fetchStudyLevels().flatMap(
                new Func1<SBResponse<StudyLevel>, Observable<StudyLevel>>() {

                    @Override
                    public Observable<StudyLevel> call(SBResponse<StudyLevel> response) {
                        return handleResponse(response);
                    }
                }
        );
    }

    /**
     * 查询学校列表
     */
    public Observable<SchoolPage> searchSchool(String keyword) {
        // The keyword is passed through unchanged; no trimming or empty check happens here.
        return api.searchSchool(keyword).flatMap(new Func1<SBResponse<SchoolPage>, Observable<SchoolPage>>() {
            @Override
            public Observable<SchoolPage> call(SBResponse<SchoolPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * 获取省份列表
     */
    public Observable<List<PeopleProvince>> fetchProvincesList() {
        return api.fetchProvincesList().flatMap(
                new Func1<SBResponse<List<PeopleProvince>>, Observable<List<PeopleProvince>>>() {
                    @Override
                    public Observable<List<PeopleProvince>> call(SBResponse<List<PeopleProvince>> response) {
                        return handleResponse(response);
                    }
                }
        );
    }

    public Observable<List<PeopleCity>> fetchCitiesList(String provinceId) {
        // The province id is forwarded unchanged with no check here.
        return api.fetchCitiesList(provinceId).flatMap(
                new Func1<SBResponse<List<PeopleCity>>, Observable<List<PeopleCity>>>() {
                    @Override
                    public Observable<List<PeopleCity>> call(SBResponse<List<PeopleCity>> response) {
                        return handleResponse(response);
                    }
                }
        );
    }

    /**
     * people 获取黑名单
     */
    public Observable<PeopleBlackStatus> fetchBlackList(String whoId) {

        // The same whoId form is used by deleteBlackList, while postBlackList takes a
        // StudyRoomBlackInsert body instead of an id.
        return api.fetchBlackList(whoId).flatMap(
                new Func1<SBResponse<PeopleBlackStatus>, Observable<PeopleBlackStatus>>() {

                    @Override
                    public Observable<PeopleBlackStatus> call(
                            SBResponse<PeopleBlackStatus> response) {

                        return handleResponse(response);
                    }
                }
        );
    }

    /**
     * people 添加黑名单
     */
    public Observable<JsonElement> postBlackList(StudyRoomBlackInsert insert) {

        // Adding and removing both emit an untyped JsonElement rather than a model class.
        return api.postBlackList(insert).flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {

                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> response) {

                        return handleResponse(response);
                    }
                }
        );
    }

    /**
     * people 删除黑名单
     */
    public Observable<JsonElement> deleteBlackList(String whoId) {

        return api.deleteBlackList(whoId).flatMap(
                new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {

                    @Override
                    public Observable<JsonElement> call(SBResponse<JsonElement> response) {

                        return handleResponse(response);
                    }
                }
        );
    }

}
