/*
 * Implements the video detail model by passing each call to a shared instance fetched from the
 * application context: the video service, the short URL client, the trace logger and the storage
 * helper. No state is kept here, so calls may come in any order.
 */
package com.solvilix.biz.video.detail.thiz.model.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.api.client.ShortUrlClient;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.model.TrackObject;
import com.solvilix.biz.video.detail.thiz.model.VideoDetailModel;
import com.solvilix.biz.video.http.VideoWordService;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.ProgramPage;
import com.solvilix.tools.logger.trace.BayTraceLogger;

import rx.Observable;

public class VideoDetailModelImpl extends SBMvpModel implements VideoDetailModel {

    @Override
    public Observable<Program> fetchProgram(String id) {
        // The service's Observable is returned as it is, so the caller chooses when to subscribe
        // and on which threads.
        return VideoWordService.getInstance(AppContextHolder.getContext()).fetchProgram(id);
    }

    @Override
    public Observable<ProgramPage> fetchProgramPage() {
        // Arguments are fixed, so every call asks for the same first page: the 7 newest programs.
        return VideoWordService.getInstance(AppContextHolder.getContext()).fetchProgramList(7, 0, "time");
    }

    @Override
    public Observable<ShortUrls> createShortUrls(TrackObject object) {
        return ShortUrlClient.getInstance(AppContextHolder.getContext()).getShortUrls(object);
    }

    @Override
    public void traceEvent(String category, String name, long value, String extra) {
        BayTraceLogger.getInstance(AppContextHolder.getContext()).trace(category, name, value, extra, true);
    }

    @Override
    public String getCachePath() {
        return StorageUtils.getPublicDirectory(AppContextHolder.getContext(), 8);
    }

    /**
     * Gives false when the connectivity service is missing or no network is active. Any other
     * active network type, such as mobile data, also gives false.
     */
    @Override
    public boolean isWifiConnected() {
        boolean isWifi = false;

        ConnectivityManager cm =
            (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when the device is offline, so the null check
            // comes before the type is read.
            isWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return isWifi;
    }
}
