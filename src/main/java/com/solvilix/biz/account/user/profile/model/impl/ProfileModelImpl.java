/*
 * Implements ProfileModel by forwarding each call to a service instance, found through
 * ServiceRegistry or a getInstance factory, and every call passes the application context from
 * AppContextHolder. Most methods return the service's Observable unchanged; getCheckinDaysNum maps
 * its result and uploadAvatar chains several stages. The avatar path combines an upload token with
 * the compressed image bytes, uploads the bytes to OSS inside the zip combiner, then sends the
 * token key to the account service and emits the uploaded URL. clearUserData and hasUserData act
 * synchronously on UserStore.
 */
package com.solvilix.biz.account.user.profile.model.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.http.AccountService;
import com.solvilix.biz.account.user.http.people.PeopleService;
import com.solvilix.biz.account.user.profile.model.ProfileModel;
import com.solvilix.biz.account.user.sdk.people.PeopleBlackStatus;
import com.solvilix.biz.account.user.sdk.people.PeopleCity;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;
import com.solvilix.biz.account.user.sdk.people.PeopleProvince;
import com.solvilix.biz.account.user.sdk.people.SchoolPage;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.v3.CheckinDaysNum;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.api.client.MediaTokenService;
import com.solvilix.biz.common.model.AliYunOSS;
import com.solvilix.biz.common.model.MediaToken;
import com.solvilix.biz.common.presenter.AbstractPresenter;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.common.utils.OssUploader;
import com.solvilix.biz.group.sdk.GroupService;
import com.solvilix.biz.group.sdk.group.Member;
import com.solvilix.biz.studyroom.sdk.StudyRoomBlackInsert;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserStat;
import com.solvilix.util.FileUtils;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Extends AbstractPresenter for the BasePresenter side of ProfileModel; it declares no fields, so
 * every call looks its service up again.
 */
public class ProfileModelImpl extends AbstractPresenter implements ProfileModel {

    @Override
    public Observable<StudyRoomUserStat> getStudyRoomUserStat(String userId) {
        return ServiceRegistry.getInstance().get(StudyRoomService.class).fetchUserStat(AppContextHolder.getContext(), userId);
    }

    @Override
    public Observable<Member> getGroupMember(String groupId) {
        return ServiceRegistry.getInstance().get(GroupService.class).getGroupMember(AppContextHolder.getContext(), groupId);
    }

    @Override
    public Observable<Integer> getCheckinDaysNum(String userId) {
        return ServiceRegistry.getInstance().get(CheckinSdk.class).getDaysNum(AppContextHolder.getContext(), userId)
                .map(new Func1<CheckinDaysNum, Integer>() {
                    @Override
                    public Integer call(CheckinDaysNum checkinDaysTotal) {
                        return toDaysNum(checkinDaysTotal);
                    }

                    public Integer toDaysNum(CheckinDaysNum checkinDaysNum) {
                        // A null SDK result becomes 0, so subscribers receive a count instead of a
                        // NullPointerException raised inside map; otherwise checkinDaysTotal is
                        // emitted.
                        if (checkinDaysNum == null) {
                            return 0;
                        }
                        return checkinDaysNum.checkinDaysTotal;
                    }
                });
    }

    @Override
    public Observable<PeopleProfile> getPeopleProfile(String userId) {
        return PeopleService.getInstance(AppContextHolder.getContext()).fetchUserProfile(userId);
    }

    @Override
    public Observable<PeopleProfile> updatePeopleProfile(String nickname, String schoolId, String schoolName, Integer gender,
                                                  String birthday, String intro, String cityId, String provinceId) {
        // updateMyProfile takes the values in another order than this method: birthday, intro,
        // school name, then school id. The unused positions get null, and the last argument is always
        // false.
        return PeopleService.getInstance(AppContextHolder.getContext()).updateMyProfile(
                nickname, birthday, intro, schoolName, schoolId, null, gender, null, null, cityId, provinceId, false);
    }

    @Override
    public Observable<JsonElement> removeStudyRoomBlack(String userId) {
        // Delegates to the study room service's unfollowUser and passes its JSON reply through
        // untouched.
        return ServiceRegistry.getInstance().get(StudyRoomService.class).unfollowUser(AppContextHolder.getContext(), userId);
    }

    @Override
    public Observable<JsonElement> addStudyRoomBlack(String userId) {
        // Delegates to the study room service's followUser; the JSON reply is passed through as
        // is.
        return ServiceRegistry.getInstance().get(StudyRoomService.class).followUser(AppContextHolder.getContext(), userId);
    }

    @Override
    public Observable<JsonElement> quitStudyRoom(String userId) {
        // Delegates to deleteFollower on the study room service with the given userId.
        return ServiceRegistry.getInstance().get(StudyRoomService.class).deleteFollower(AppContextHolder.getContext(), userId);
    }

    @Override
    public Observable<List<PeopleProvince>> getProvinces() {
        return PeopleService.getInstance(AppContextHolder.getContext()).fetchProvincesList();
    }

    @Override
    public Observable<List<PeopleCity>> getCities(String id) {
        return PeopleService.getInstance(AppContextHolder.getContext()).fetchCitiesList(id);
    }

    @Override
    public Observable<PeopleBlackStatus> getBlackStatus(String userId) {
        return PeopleService.getInstance(AppContextHolder.getContext()).fetchBlackList(userId);
    }

    @Override
    public Observable<JsonElement> insertBlackUser(StudyRoomBlackInsert blackInsert) {
        return PeopleService.getInstance(AppContextHolder.getContext()).postBlackList(blackInsert);
    }

    @Override
    public Observable<JsonElement> removeBlackUser(String userId) {
        return PeopleService.getInstance(AppContextHolder.getContext()).deleteBlackList(userId);
    }

    @Override
    public Observable<SchoolPage> getSchoolPage(String searchKey) {
        return PeopleService.getInstance(AppContextHolder.getContext()).searchSchool(searchKey);
    }

    @Override
    public Observable<String> uploadAvatar(final Uri uri) {
        // The extension is whatever FileUtils.getExtension gives for the URI path; if that is null
        // or empty, png is used, and the value is sent with the token request.
        String ext = FileUtils.getExtension(uri.getPath());
        if (TextUtils.isEmpty(ext)) {
            ext = "png";
        }
        // zip pairs the first token with the first byte array and runs the combiner only once both
        // have arrived; an error from either source ends the chain before any upload happens.
        return Observable.zip(
                MediaTokenService.getInstance(AppContextHolder.getContext()).fetchMediaToken(
                        "avatar_img",
                        null,
                        ext
                ),
                Observable.create(new Observable.OnSubscribe<byte[]>() {
                    @Override
                    public void call(Subscriber<? super byte[]> subscriber) {
                        // Compression runs on the subscribing thread, once per subscription, so
                        // subscribing twice compresses and uploads twice.
                        byte[] data = MiscUtils.compressUriToBytes(AppContextHolder.getContext(), uri, 100, 150, 150);
                        // A null result is reported as an IOException error, so zip terminates
                        // rather than waiting for a value that never comes.
                        if (data == null) {
                            subscriber.onError(new IOException("图片错误"));
                        } else {
                            subscriber.onNext(data);
                            subscriber.onCompleted();
                        }
                    }
                }),
                new Func2<MediaToken, byte[], UpdateAvatarData>() {
                    @Override
                    public UpdateAvatarData call(MediaToken mediaToken, byte[] data) {
                        try {
                            // The upload runs synchronously inside the combiner, on the thread
                            // that delivered the last of the two values; the server's callback
                            // body is then parsed as AliYunOSS JSON.
                            String data2 = OssUploader.uploadBytes(AppContextHolder.getContext(), mediaToken, data)
                                    .getServerCallbackReturnBody();
                            AliYunOSS aliYunOSS = new Gson().fromJson(data2, AliYunOSS.class);
                            // A reply without data counts as a failed upload; this exception is
                            // caught just below, so the final message holds the same text twice,
                            // joined by a dot.
                            if (aliYunOSS.data == null) {
                                throw new RuntimeException("上传图片失败，请重试");
                            }
                            return new UpdateAvatarData(mediaToken, aliYunOSS.data.url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new RuntimeException("上传图片失败，请重试." + e.getMessage());
                        }
                    }
                }).flatMap(new Func1<UpdateAvatarData, Observable<String>>() {
            @Override
            public Observable<String> call(UpdateAvatarData data) {
                // Second stage: the account service is told about the new avatar only after the
                // upload stage has produced a URL.
                return updateAvatarUrl(data);
            }

            public Observable<String> updateAvatarUrl(final UpdateAvatarData data) {
                // updateAvatar receives the token's key rather than the URL; its JSON reply is
                // ignored, and the URL captured in data is emitted instead.
                return AccountService.getInstance(AppContextHolder.getContext()).updateAvatar(data.mediaToken.key)
                        .map(new Func1<JsonElement, String>() {
                            @Override
                            public String call(JsonElement jsonElement) {
                                return toOssUrl(jsonElement);
                            }

                            public String toOssUrl(JsonElement jsonElement) {
                                return data.ossUrl;
                            }
                        });
            }
        });
    }

    @Override
    public void clearUserData(String userId) {
        // Passes userId to UserStore.setAvatar with the application context; nothing is returned.
        UserStore.setAvatar(AppContextHolder.getContext(), userId);
    }

    @Override
    public boolean hasUserData(String userId) {
        // Returns UserStore's answer on whether userId belongs to the current user.
        return UserStore.isCurrentUser(AppContextHolder.getContext(), userId);
    }

    /**
     * Carries the token and the uploaded URL from the zip stage to the flatMap stage, which uses
     * the token key for the account call and the URL as the emitted value.
     */
    private static class UpdateAvatarData extends Model {
        MediaToken mediaToken;
        String ossUrl;

        public UpdateAvatarData(MediaToken mediaToken, String ossUrl) {
            this.mediaToken = mediaToken;
            this.ossUrl = ossUrl;
        }

    }


}
