/*
 * Contract for the video module: streams of programs and academies loaded for a context, plus
 * intents that open the player, review or playlist screens for given program ids, optionally with
 * a vocabulary id list.
 */
package com.solvilix.biz.video.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import rx.Observable;

public interface VideoSdkService {

  Observable<Program> fetchPrograms(final Context context);

  Intent newPlayerIntent(Context context, String programId);

  Intent newPlayerIntentWithVocab(Context context, String programId, List<String> vocabIdList);

  Intent newReviewIntent(Context context, String programId);

  Intent newReviewIntentWithVocab(Context context, String programId, List<String> vocabIdList);

  Observable<Academy> fetchAcademy(final Context context, final String academyId);

  Intent newPlaylistIntent(Context context, List<String> programIds);

}
