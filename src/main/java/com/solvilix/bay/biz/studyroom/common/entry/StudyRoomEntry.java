/*
 * Decides which study-room screen to open for the current user, using an active status cached per
 * user as JSON in shared preferences. enterStudyRoom reads that cache. A cached status with
 * created set opens the home screen at once. A missing or incomplete status triggers
 * fetchActiveStatus, which shows a loading dialog, saves the server's answer and then opens home
 * or the guide. clearActiveStatus drops the cache so the next entry asks the server again.
 */
package com.solvilix.bay.biz.studyroom.common.entry;

import android.content.Intent;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.android.BaseActivity;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.studyroom.guide.activity.StudyRoomGuideActivity;
import com.solvilix.bay.biz.studyroom.home.activity.StudyRoomHomeActivity;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.LoadingDialog;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserActiveStatus;
import com.solvilix.util.SpUtils;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudyRoomEntry {


    public static void clearActiveStatus() {
        removeActiveStatus();
    }

    public static void enterStudyRoom(final BaseActivity activity) {
        // Null when no JSON is stored under the current user's key.
        StudyRoomUserActiveStatus status = loadActiveStatus();
        if (status != null) {
            if (status.created) {
                // 如果已经初始化完成，则进入自习室首页
                openHomeActivity(activity);
            } else {
                // 如果初始化不完整，再请求一次服务端，确认服务端的情况
                fetchActiveStatus(activity);
            }
        } else {
            // 如果本地缓存为空，则请求服务端
            fetchActiveStatus(activity);
        }
    }

    private static void fetchActiveStatus(final BaseActivity activity) {
        // Dismissed on both the success and the failure path, so a failed request does not leave
        // the dialog on screen.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        // The request runs on the io scheduler and delivers on the main thread, where the dialog
        // and startActivity calls happen. bindUntilEvent ends the subscription when the activity
        // is destroyed.
        StudyRoomApi
                .getInstance(AppContextHolder.getContext())
                .getUserActiveStatus()
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler<StudyRoomUserActiveStatus>() {

                    @Override
                    public void onSuccess(StudyRoomUserActiveStatus userActiveStatus) {
                        handleStatus(userActiveStatus);
                    }

                    public void handleStatus(StudyRoomUserActiveStatus userActiveStatus) {
                        loadingDialog.dismiss();
                        // Saving before routing lets a later entry with created true skip the
                        // network. A saved created false still leads to another fetch.
                        saveActiveStatus(userActiveStatus);
                        if (userActiveStatus.created) {
                            // 如果创建了自习室则直接进入自习室首页
                            openHomeActivity(activity);
                        } else {
                            // 如果没创建自习室则打开指引页面
                            openGuideActivity(activity);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        loadingDialog.dismiss();
                        // Nothing is cached on failure, so the next entry retries the request.
                        ErrorToaster.showErrorToast(error);
                    }
                });
    }

    private static StudyRoomUserActiveStatus loadActiveStatus() {
        // The key ends with the current user id, so each account keeps its own entry: for id u1 it
        // is studyroom_active_status_u1. Load, save and remove each rebuild the key at call time,
        // so they follow whatever id UserStore returns at that moment.
        String key = "studyroom_active_status_" + UserStore.getUserIdOrEmpty(AppContextHolder.getContext());
        String json = SpUtils.getString(AppContextHolder.getContext(), key, null);
        if (json != null) {
            return Model.fromJson(json, StudyRoomUserActiveStatus.class);
        } else {
            return null;
        }
    }

    private static void saveActiveStatus(StudyRoomUserActiveStatus status) {
        String key = "studyroom_active_status_" + UserStore.getUserIdOrEmpty(AppContextHolder.getContext());
        SpUtils.putString(AppContextHolder.getContext(), key, Model.toJson(status));
    }

    private static void removeActiveStatus() {
        String key = "studyroom_active_status_" + UserStore.getUserIdOrEmpty(AppContextHolder.getContext());
        SpUtils.remove(AppContextHolder.getContext(), key);
    }

    private static void openHomeActivity(BaseActivity activity) {
        Intent homeIntent = new Intent(activity, StudyRoomHomeActivity.class);
        activity.startActivity(homeIntent);
    }

    private static void openGuideActivity(BaseActivity activity) {
        Intent guideIntent = new Intent(activity, StudyRoomGuideActivity.class);
        activity.startActivity(guideIntent);
    }
}
