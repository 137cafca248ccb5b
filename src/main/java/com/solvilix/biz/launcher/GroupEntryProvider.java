package com.solvilix.biz.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Supplies the launch intent for one group entry and the learner's word counts of today.
 */
public interface GroupEntryProvider {

    Intent getEntryIntent(Context context);

    int getNumToday(Context context);

    int getNumPassed(Context context);

}
