/*
 * Declares the entry points for opening feedback screens, each building an Intent from a Context
 * plus an optional Uri, screen code or flag.
 */
package com.solvilix.biz.feedback.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public interface FeedbackSdk {

    Intent createMainIntent(Context context);

    Intent createUriIntent(Context context, Uri uri, String screenCode);

    Intent createScreenIntent(Context context, String screenCode);

    Intent createFlaggedIntent(Context context, boolean isFlagged);

    Intent createHistoryIntent(Context context);
}
