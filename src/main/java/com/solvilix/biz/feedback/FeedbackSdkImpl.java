package com.solvilix.biz.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solvilix.biz.feedback.sdk.FeedbackSdk;

/**
 * Every entry opens the help and feedback screen (FeedbackActivity): the history and a flagged
 * entry (a reply came) on the user's own feedback, the others on the help. The screen code and
 * picture travel as extras and data, which the screen hands on to its new feedback.
 */
class FeedbackSdkImpl implements FeedbackSdk {

    @Override
    public Intent createMainIntent(Context context) {
        return FeedbackActivity.newIntent(context, false);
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
        return FeedbackActivity.newIntent(context, isFlagged);
    }

    @Override
    public Intent createHistoryIntent(Context context) {
        return createFlaggedIntent(context, true);
    }
}
