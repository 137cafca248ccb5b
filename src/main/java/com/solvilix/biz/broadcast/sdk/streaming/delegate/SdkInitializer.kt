package com.solvilix.biz.broadcast.sdk.streaming.delegate

import android.util.Log
import com.tencent.rtmp.TXLiveBase

/**
 * Called from every StreamingPlayerDelegate construction, so these global settings are reapplied
 * each time.
 */
object SdkInitializer {

    /**
     * 初始化SDK相关工具
     */
    fun initSdk() {
        // LIVE SDK 所有 log 的开关
        TXLiveBase.setConsoleEnabled(true)

        // 设置 LOG级别
        TXLiveBase.setLogLevel(1)
        Log.d("StreamingSDKDelegate", "liteav sdk version is :${TXLiveBase.getSDKVersionStr()}")

    }
}
