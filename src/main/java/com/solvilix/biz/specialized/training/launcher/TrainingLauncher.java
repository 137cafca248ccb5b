/*
 * Builds the Intent that starts a training screen from a context.
 */
package com.solvilix.biz.specialized.training.launcher;

import android.content.Context;
import android.content.Intent;

public interface TrainingLauncher {

    /**
     * 生成用于启动的Intent
     */
    Intent createIntent(Context context);
}
