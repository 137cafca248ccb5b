/*
 * Reports whether the app's main process, the running process named after the package, has any
 * importance other than foreground.
 */
package com.solvilix.biz.specialized.training.common.helper

import android.app.ActivityManager
import android.content.Context

object ProcessStateHelper {

    /**
     * 当前主进程是否在后台
     */
    fun isAppInBackground(context: Context): Boolean {
        val am = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = am.runningAppProcesses
        for (processInfo in runningProcesses) {
            if (processInfo.processName == context.applicationContext.packageName) {
                return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        // When no running process matches the package name, the app is reported as not in the
        // background.
        return false
    }

}
