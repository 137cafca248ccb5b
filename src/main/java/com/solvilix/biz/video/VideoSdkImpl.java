/*
 * Implements the video SDK interface by handing each call to one activity's intent factory or one
 * HTTP service, with no logic of its own. The class is package-private, so code in other packages
 * cannot name it. VideoModule registers it under the VideoSdkService key.
 */
package com.solvilix.biz.video;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.video.detail.thiz.activity.VideoDetailActivity;
import com.solvilix.biz.video.http.AcademyService;
import com.solvilix.biz.video.http.VideoWordService;
import com.solvilix.biz.video.misc.activity.AcademyVideoActivity;
import com.solvilix.biz.video.misc.activity.LectureVideoActivity;
import com.solvilix.biz.video.misc.activity.VideoActivity;
import com.solvilix.biz.video.misc.activity.VideoWordsEntranceActivity;
import com.solvilix.biz.video.sdk.Academy;
import com.solvilix.biz.video.sdk.Program;
import com.solvilix.biz.video.sdk.VideoSdkService;

import java.util.List;

/**
 * 视频相关
 */
class VideoSdkImpl implements VideoSdkService {

  @Override
  public Intent newPlayerIntent(Context context, String videoId) {
    return VideoDetailActivity.createIntent(context, videoId);
  }

  @Override
  public Intent newPlayerIntentWithVocab(Context context, String videoId, List<String> words) {
    return AcademyVideoActivity.newIntent(context, videoId, words);
  }

  @Override
  public Intent newReviewIntentWithVocab(Context context, String videoId, List<String> words) {
    return LectureVideoActivity.newIntent(context, videoId, words);
  }

  @Override
  public Intent newPlaylistIntent(Context context, List<String> ids) {
    return VideoActivity.newIntent(context, ids);
  }

  @Override
  public Intent newReviewIntent(Context context, String programId) {
    return VideoWordsEntranceActivity.newIntent(context, programId);
  }

  @Override
  public rx.Observable<Program> fetchPrograms(Context context) {
    return VideoWordService.getInstance(context).fetchTodayProgram();
  }

  @Override
  public rx.Observable<Academy> fetchAcademy(Context context, String academyId) {
    return AcademyService.getInstance(context).fetchAcademy(academyId);
  }
}
