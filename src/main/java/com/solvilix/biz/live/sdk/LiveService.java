/*
 * Contract for looking up a live room's state and for building an Intent that opens a room from
 * its id and a source.
 */
package com.solvilix.biz.live.sdk;

import android.content.Context;
import android.content.Intent;

import rx.Observable;

public interface LiveService {

    Observable<LiveRoomState> fetchRoomState(Context context, String roomId);

    Intent createIntent(Context context, String roomId, String source);

}
