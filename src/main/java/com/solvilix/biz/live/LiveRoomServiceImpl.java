/*
 * Implements LiveService by delegation: intents come from LiveRoomActivity.createIntent, and room
 * state comes from the LiveApi singleton for the given context, with the ids passed through
 * unchanged.
 */
package com.solvilix.biz.live;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.live.activity.LiveRoomActivity;
import com.solvilix.biz.live.http.LiveApi;
import com.solvilix.biz.live.sdk.LiveRoomState;
import com.solvilix.biz.live.sdk.LiveService;

class LiveRoomServiceImpl implements LiveService {

    @Override
    public Intent createIntent(Context context, String outSessionId, String exerciseId) {
        return LiveRoomActivity.createIntent(context, outSessionId, exerciseId);
    }

    @Override
    public rx.Observable<LiveRoomState> fetchRoomState(Context context, String outSessionId) {
        return LiveApi.getInstance(context).fetchRoomState(outSessionId);
    }
}
