/*
 * Declares what the video detail screen needs from its data layer: reactive fetches of a program,
 * a program page and short URLs, plus event tracing, a cache path and a Wi-Fi check.
 */
package com.solvilix.biz.video.detail.thiz.model;

import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.model.TrackObject;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.ProgramPage;

import rx.Observable;

public interface VideoDetailModel extends UserMvpModel {

    Observable<ProgramPage> fetchProgramPage();

    Observable<ShortUrls> createShortUrls(TrackObject object);

    Observable<Program> fetchProgram(String id);

    void traceEvent(String category, String action, long value, String label);

    String getCachePath();

    boolean isWifiConnected();
}
