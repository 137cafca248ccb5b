package com.solvilix.biz.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Supplies the icon, the title and the launch intent for one group entry.
 */
public interface GroupEntryProvider {

    int getIconRes(Context context);

    int getTitleRes(Context context);

    Intent getEntryIntent(Context context);

}
