/*
 * Logs a debug message for the share-log result; onCancel reuses onFailure with null, so its
 * message ends with "Unknown Error".
 */
package com.solvilix.biz.exam.plan.checkin.share

import android.util.Log
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper

class ShareLogCallback : ShareLogHelper.Listener {

    override fun onResult(url: String?) {
        Log.d("CheckinShareActivity", "打卡返贝壳成功")
    }

    override fun onCancel() = onFailure(null)

    fun onFailure(msg: String?) {
        Log.d("CheckinShareActivity", "打卡返贝壳失败" + (msg ?: "Unknown Error"))
    }
}
