/*
 * Sets up the shared TIMManager: it initializes the manager with the app id and account type,
 * turns off auto reporting, crash reporting and local storage, and enables DEBUG logging.
 */
package com.solvilix.biz.broadcast.sdk.im.api

import android.content.Context
import android.util.Log
import com.tencent.TIMLogLevel
import com.tencent.TIMManager

object SdkInitializer {
    // IM service SDK app id and account type (placeholders)
    private const val SDK_APP_ID = 0
    private const val ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE"

    fun init(context: Context) {
        TIMManager.getInstance().apply {
            init(context, SDK_APP_ID, ACCOUNT_TYPE)
            disableAutoReport()
            disableCrashReport()
            disableStorage()
            setLogLevel(TIMLogLevel.DEBUG)
            Log.d("IMSDKHelper", "IM SDK Init Success")
        }
    }
}
