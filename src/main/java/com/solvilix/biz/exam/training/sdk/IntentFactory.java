/*
 * Contract for objects that build an Intent from a given Context.
 */
package com.solvilix.biz.exam.training.sdk;

import android.content.Context;
import android.content.Intent;

public interface IntentFactory {

    public Intent createIntent(Context context);
}
