/*
 * Opens another app by package name. If the running app already has that package, it runs the
 * caller's callback instead. Otherwise it tries the app's launch intent, then a market details
 * link, and if that throws, it looks up the app's rate URL from the server and opens it. The last
 * step casts the context to BizActivity, so it only works when called from one.
 */
package com.solvilix.biz.exam.plan.common.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.solvilix.base.android.AppContextHolder
import com.solvilix.base.http.HttpUrlBuilder
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.api.client.MiscService
import com.solvilix.biz.common.presenter.ErrorToaster
import org.apache.commons.lang.StringUtils
import rx.Observable

object AppLauncher {

    /**
     * targetPkgAction 会在当前app和targetPkg一样的时候执行
     */
    fun launchTargetApp(context: Context, targetAppPkgName: String, targetPkgAction: () -> Unit) {
        val currentApp = AppContextHolder.get()
        // Some(Unit) marks that the callback ran, and None sends control to startTargetApp in the
        // when below.
        val result = if (currentApp.packageName == targetAppPkgName) {
            targetPkgAction.invoke()
            Some(Unit)
        } else {
            None
        }
        // The Some branch only evaluates its value and does nothing more.
        when (result) {
            is None -> startTargetApp(context, targetAppPkgName)
            is Some -> result.value
        }
    }

    private fun startTargetApp(context: Context, targetPkg: String) {
        val pm: PackageManager = context.packageManager
        // A null intent means the package has no launch activity here, for example because it is
        // not installed.
        val appIntent: Intent? = pm.getLaunchIntentForPackage(targetPkg)
        if (appIntent != null) {
            context.startActivity(appIntent)
        } else {
            // Any exception from the market intent, such as no activity handling the market
            // scheme, falls through to the server lookup.
            try {
                //如果本设备里没有安装目标App，则会跳到该App的下载页面
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${targetPkg}")))
            } catch (e: Exception) {
                fetchRateUrl(context, targetPkg)
            }
        }
    }

    private fun fetchRateUrl(context: Context, codeName: String) {
        val activity = context as BizActivity
        activity.showLoading()
        // Each app in the list becomes its own item, and only items whose codeName matches and
        // whose rateUrl is set pass the filter.
        MiscService.getInstance(AppContextHolder.get()).allAndroidApps
                .flatMap { Observable.from(it) }
                .filter { StringUtils.equals(codeName, it.codeName) && it.rateUrl != null }
                .onErrorResumeNext { Observable.just(null) }
                .bindUntilDestroy(activity)
                .subscribeWithHandler({ app ->
                    activity.dismissLoading()
                    openUrl(activity, app?.rateUrl)
                }, { exception ->
                    activity.dismissLoading()
                    ErrorToaster.showErrorToast(exception)
                })
    }

    private fun openUrl(activity: BizActivity, url: String?) {
        // A null or blank URL leaves the screen as it is.
        if (url.isNullOrBlank()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // The stored URL goes through HttpUrlBuilder.getAbsoluteUrl before it is parsed into the
        // intent's data.
        intent.data = Uri.parse(HttpUrlBuilder.getAbsoluteUrl(url!!))
        activity.startActivity(intent)
    }
}
