/*
 * Contract for building an Intent from a context and a course id, with a variant that also takes a
 * section index.
 */
package com.solvilix.biz.elevator.sdk;

import android.content.Context;
import android.content.Intent;

public interface IntentFactory {

    Intent createIntent(Context context, String courseId);

    Intent createIntentWithIndex(Context context, String courseId, int sectionIndex);
}
