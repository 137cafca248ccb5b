package com.solvilix.biz.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvilix.biz.feedback.sdk.FeedbackSdk;

/**
 * Every entry opens the feedback screen (FeedbackNewActivity); the screen code, picture and flag
 * travel as extras. The tree holds no feedback list screen, so the history entries open it too.
 */
class FeedbackSdkImpl implements FeedbackSdk {

    @Override
    public Intent createMainIntent(Context context) {
        return new Intent(context, FeedbackNewActivity.class);
    }

    @Override
    public Intent createUriIntent(Context context, Uri uri, String screenCode) {
        return createScreenIntent(context, screenCode).setData(uri);
    }

    @Override
    public Intent createScreenIntent(Context context, String screenCode) {
        return createMainIntent(context).putExtra("screen_code", screenCode);
    }

    @Override
    public Intent createFlaggedIntent(Context context, boolean isFlagged) {
        return createMainIntent(context).putExtra("is_flagged", isFlagged);
    }

    @Override
    public Intent createHistoryIntent(Context context) {
        return createFlaggedIntent(context, false);
    }
}
