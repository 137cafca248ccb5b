/*
 * Fetches the user's camp-entrance data and passes it to a ServiceCallback as JSON, or reports an
 * error when the user doesn't qualify. request goes through requestEntrance, which checks the
 * network and a cached flag, then through fetchEntrance, whose result both answers the callback
 * and updates that flag through saveEntrance. The flag lives in preferences under a key built from
 * today's date and the user id, so a negative answer blocks further fetches only for that user on
 * that day.
 */
package com.solvilix.biz.exam.plan.entrance.export

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.solvilix.base.android.AppContextHolder
import com.solvilix.base.http.Model
import com.solvilix.biz.base.ktx.formatDate
import com.solvilix.biz.base.ktx.getBooleanOrDefault
import com.solvilix.biz.base.ktx.putBoolean
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.UserStore
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.CampEntrance
import com.solvilix.bizframework.service.AbstractBizService
import com.solvilix.bizframework.service.ServiceCallback
import rx.Subscription
import java.util.Date

/**
 * 返回Json格式CampEntrance
 */
class ExamPlanEntranceService(context: Context) : AbstractBizService(context) {

    private var subscription: Subscription? = null

    private var prepareAvailable: Boolean = false

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var activeNetworkInfo: NetworkInfo? = null
        if (connectivityManager.activeNetworkInfo != null) {
            activeNetworkInfo = connectivityManager.activeNetworkInfo
        }
        // When there is no active network, the network counts as unavailable.
        return activeNetworkInfo?.isAvailable ?: false
    }

    override fun request(key: String?, callback: ServiceCallback?) {
        requestEntrance(callback)
    }

    private fun requestEntrance(callback: ServiceCallback?) {
        if (isNetworkAvailable() && context.getBooleanOrDefault(
                buildPrefKey(KEY_PREPARE_AVAILABLE),
                true
            ))
        {  // 网络可用且当天缓存的备考标记为true(未缓存时默认为true)
            fetchEntrance(callback)
        } else {
            callback?.onError(Throwable("不符合备考开营条件"))
        }
    }

    private fun fetchEntrance(callback: ServiceCallback?) {
        subscription = ExamPlanApiService.getInstance(context)
            .fetchEntranceInfo()
            .subscribeWithHandler({ entrance ->
                if (isPrepareFlagSet(entrance.isPrepareUser)) {
                    callback?.onSuccess(Model.toJson(entrance))
                    // True when all of today's tasks are done, e.g. 5 of 5 or 6 of 5.
                    prepareAvailable =
                        entrance.finishedTaskNum >= entrance.totalTaskNum
                } else {
                    callback?.onError(Throwable("不符合备考开营条件"))
                }
                // Runs whether or not the user qualifies, so a negative answer is cached for the
                // day; a failed request never reaches this point and caches nothing.
                saveEntrance(entrance)
            }, {
                callback?.onError(Throwable("不符合备考开营条件"))
            })
    }

    private fun saveEntrance(entrance: CampEntrance) {
        // Writes only when the stored value, which defaults to true, differs from the server's
        // answer, which avoids redundant preference writes.
        if (context.getBooleanOrDefault(buildPrefKey(KEY_PREPARE_AVAILABLE), true) != isPrepareFlagSet(entrance.isPrepareUser)) {
            context.putBoolean(buildPrefKey(KEY_PREPARE_AVAILABLE), isPrepareFlagSet(entrance.isPrepareUser))
        }
    }

    /**
     * Only code 1 counts as set; 0, negative numbers and every other value give false.
     */
    private fun isPrepareFlagSet(code: Int): Boolean {
        return when (code) {
            1 -> true
            else -> false
        }
    }

    companion object {
        private const val KEY_PREPARE_AVAILABLE = "key_prepare_available"

        private const val KEY_PREFIX = "key_entrance_prefix"

        // key按当天日期和当前用户区分
        fun buildPrefKey(key: String): String {
            // Key shape: key_entrance_prefix_key_prepare_available_<formatted date>_<user id>. A
            // new day or a different user therefore starts again from the default true.
            return "${KEY_PREFIX}_${key}_${Date().formatDate()}_${UserStore.getUserId(AppContextHolder.get())}"
        }
    }

}
