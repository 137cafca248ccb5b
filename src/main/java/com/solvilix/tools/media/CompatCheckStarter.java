/*
 * Starts CompatCheckService, but only in the process whose name equals the package name, so any
 * other process of the app skips it.
 */
package com.solvilix.tools.media;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvilix.tools.logger.util.DeviceUtils;
import com.solvilix.tools.media.compat.CompatCheckService;

public class CompatCheckStarter {

    public static void start(@NonNull Context context) {
        String packageName = context.getPackageName();
        String processName = DeviceUtils.getProcessName(context);
        if (!TextUtils.equals(packageName, processName)) {
            return;
        }
        // On Android O and later, startForegroundService is used, which obliges the service to
        // call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(CompatCheckService.newIntent(context));
        } else {
            context.startService(CompatCheckService.newIntent(context));
        }
    }
}
