/*
 * Shows a check-in achievement share screen: it reads five string extras, builds the share
 * helpers, then loads the user's check-in status and, when the user has checked in, that day's
 * share links. The load runs CheckinSdk calls through RxJava and pairs the status with a
 * CheckinShareData. On success it stores the data in shareData and binds the cover and panel
 * views; on failure it shows a retry indicator. Panel taps set shareUrl to the tapped channel's
 * link and hand the snapshot bitmap to shareHelper. The share listeners then toast the outcome
 * and, on success, send shareUrl through shareLogHelper.
 */
package com.solvilix.biz.exam.plan.checkin.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.checkin.sdk.CheckinSdk
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.UserStore
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.common.utils.WxAppIdProvider
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.checkin.share.factory.createSharePanel
import com.solvilix.biz.exam.plan.checkin.share.factory.createShareCover
import com.solvilix.biz.exam.plan.checkin.share.components.cover.ShareCoverView
import com.solvilix.biz.exam.plan.checkin.share.components.panel.SharePanelView
import com.solvilix.biz.exam.plan.checkin.share.data.CheckinShareData
import com.solvilix.biz.exam.plan.common.helper.CampTraceHelper
import com.solvilix.biz.misc.image.TraceHelper
import com.solvilix.biz.sns.AppIdResolver
import com.solvilix.biz.sharing.sdk.SharingService
import com.solvilix.biz.sharing.sdk.SharingOptions
import com.solvilix.biz.sharing.sdk.callback.ShareParams
import com.solvilix.biz.sharing.sdk.callback.ShareSession
import com.solvilix.biz.sharing.sdk.core.ShareHelper2
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper
import com.solvilix.biz.sharing.sdk.core2.ShareContent2
import com.solvilix.biz.sharing.sdk.core2.ShareTarget
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_exam_plan_activity_checkin_share.*
import rx.Observable

class CheckinShareActivity : BizActivity() {

    /**
     * Supplied by ServiceRegistry and used only in setupShareServices to build the two helpers
     * below.
     */
    private lateinit var shareService: SharingService
    /**
     * Share controller built with the listeners from setupShareServices; every share tap,
     * onNewIntent and onActivityResult goes through it.
     */
    private lateinit var shareHelper: ShareHelper2
    /**
     * Sends shareUrl after a reported share success and is dismissed in onDestroy.
     */
    private lateinit var shareLogHelper: ShareLogHelper

    private lateinit var coverComponent: ShareCoverView
    private lateinit var panelComponent: SharePanelView

    /**
     * Null until the first successful load; checkShareData blocks every share while it is null.
     */
    private var shareData: CheckinShareData? = null

    /**
     * Link of the channel tapped last, blank until the first tap; each shareTo method sets it
     * before sharing so that logShareUrl reports the link of the share that just succeeded.
     */
    private var shareUrl: String = ""

    /**
     * These five values come from the intent extras written by IntentFactory.createIntent.
     */
    private var snapshotPath: String = ""
    private var awardUrl: String = ""
    private var awardLabel: String = ""
    private var picNo: String = ""
    private var planId: String = ""

    override fun findToolbar(): Toolbar {
        return this.findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_checkin_share)
        title = "分享成就"

        if (intent != null) {
            // Each extra must be present, since `!!` throws NullPointerException for a missing
            // key; createIntent always writes all five.
            snapshotPath = requireNotNull(intent).getStringExtra("key_snapshot_path")!!
            awardUrl = requireNotNull(intent).getStringExtra("key_award_url")!!
            awardLabel = requireNotNull(intent).getStringExtra("key_award_label")!!
            picNo = requireNotNull(intent).getStringExtra("key_pic_no")!!
            planId = requireNotNull(intent).getStringExtra("key_plan_id")!!
            // Services are set up first because panel taps and the forwarded system callbacks read
            // shareHelper, a lateinit property that throws if read before it is assigned.
            setupShareServices()
            setupComponents()
            setupFailureHandler()
            fetchSolvilixCheckInStatus()
        }
    }

    /**
     * Shows the loading state, then emits a Pair of check-in status and share data; it runs on
     * create and again on each retry.
     */
    private fun fetchSolvilixCheckInStatus() {
        indicator_wrapper.showLoading()
        ServiceRegistry.getInstance().get(CheckinSdk::class.java)
                .getCheckinStatus(this)
                .flatMap { status ->
                    // share data is only loaded once the user has checked in today
                    val option = if (status.status == "HAVE_CHECKIN") {
                        // Zipping with the single-item just(status) emits at most one Pair,
                        // joining the status with the first CheckinShareData from
                        // buildShareObservable.
                        Some(Observable.zip(Observable.just(status), buildShareObservable(), StatusDataZipper))
                    } else {
                        None
                    }
                    // Without a check-in the pair carries a default CheckinShareData(), so
                    // shareData still becomes non-null and checkShareData lets shares through even
                    // though no links were loaded.
                    when (option) {
                        is None -> Observable.just(status to CheckinShareData())
                        is Some -> option.value
                    }
                }
                .bindUntilDestroy(this)
                .subscribeWithHandler(
                        { pair ->
                            indicator_wrapper.showContent()
                            // The lambda takes pair as nullable; a null pair clears shareData to
                            // null and passes newCheckin false.
                            shareData = pair?.second
                            // For example, status "HAVE_CHECKIN" gives newCheckin true to the
                            // panel, and any other status gives false.
                            updateShareViews(snapshotPath, awardUrl, awardLabel, pair?.first?.status == "HAVE_CHECKIN")
                        },
                        {
                            // shareData keeps its previous value; the failure view's retry runs
                            // this method again.
                            indicator_wrapper.showFailure()
                            ErrorToaster.showErrorToast(it)
                        }
                )
    }

    /**
     * The days count and check-in log are zipped, and each pair feeds getPageMeta with "" for a
     * missing log date and 0 for a missing total. Because the zip function returns an Observable,
     * the zip emits Observables, which flatMap with IdentityObservableMapper flattens into share
     * data.
     */
    private fun buildShareObservable(): Observable<CheckinShareData> {
        val sdk: CheckinSdk = ServiceRegistry.getInstance().get(CheckinSdk::class.java)

        return sdk.getDaysNum(this, UserStore.getUserIdOrEmpty(this))
                .zipWith(sdk.getCheckinLog(this), { num, log ->
                    sdk.getPageMeta(this, log?.date ?: "", num?.checkinDaysTotal ?: 0)
                            .flatMap(ShareDataMapper(log))
                })
                .flatMap(IdentityObservableMapper)
    }

    private fun setupFailureHandler() {
        indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                // Reruns the whole load, which shows the loading state again.
                fetchSolvilixCheckInStatus()
            }
        })
    }

    private fun setupComponents() {
        coverComponent = ShareCoverView(this, share_cover_view_root)
        // The four lambdas handle, in order, the reward link (opened as a web page after logging a
        // click with no picture number), then shareToMoment, shareToWechat and shareToWeibo, all
        // with the snapshot path from the intent.
        panelComponent = SharePanelView(this, share_panel_view_root,
                {
                    CampTraceHelper.logCheckinShare(this, "reward_page_click", "", planId)
                    startActivity(
                            WebPageIntentBuilder(this)
                                    .setUrl(it)
                                    .setHandler(DefaultWebViewListener::class.java)
                                    .build())
                },
                {
                    shareToMoment(snapshotPath)
                },
                {
                    shareToWechat(snapshotPath)
                },
                {
                    shareToWeibo(snapshotPath)
                })
    }

    /**
     * shareToMoment and shareToWechat differ only in the URL chosen, the event logged and the
     * boolean passed to createWithBitmap: false here, true for wechat. The bitmap is loaded from
     * path on every tap.
     */
    private fun shareToMoment(path: String) {
        if (checkShareData()) {
            shareData?.let {
                shareUrl = it.momentUrl
                CampTraceHelper.logCheckinShare(this, "wechat_moment_click", picNo, planId)
                shareHelper.weiboPlatform.shareContent(
                        ShareContent2.createWithBitmap(shareHelper.listener.loadBitmap(path), false)
                )
            }
        }
    }

    private fun shareToWechat(path: String) {
        if (checkShareData()) {
            shareData?.let {
                shareUrl = it.wechatUrl
                CampTraceHelper.logCheckinShare(this, "wechat_friend_click", picNo, planId)
                shareHelper.weiboPlatform.shareContent(
                        ShareContent2.createWithBitmap(shareHelper.listener.loadBitmap(path), true)
                )
            }
        }
    }

    /**
     * Unlike the two methods above, this builds ShareParams from the data's topic, title and
     * weiboUrl, uses the bitmap as thumbnail and shares through weixinPlatform.
     */
    private fun shareToWeibo(path: String) {
        if (checkShareData()) {
            shareData?.let {
                shareUrl = it.weiboUrl
                CampTraceHelper.logCheckinShare(this, "weibo_click", picNo, planId)
                shareHelper.weixinPlatform.share(
                        ShareParams.createWithThumbnail(it.topic, it.title, it.weiboUrl,
                                shareHelper.listener.loadBitmap(path))
                )
            }
        }
    }

    /**
     * While shareData is null it records a trace event, shows a toast and returns false; callers
     * still null-check with let.
     */
    private fun checkShareData(): Boolean {
        return if (shareData == null) {
            TraceHelper.traceEvent("CheckinShareActivity_ExamPlan", "mShareData is null in share")
            showToast("没有分享信息，请退出并重试~")
            false
        } else true
    }

    /**
     * Each data setter gets its own listener. Only their onSuccess calls logShareUrl, so shareUrl
     * is sent only after a reported success; failure, error and cancel only show a toast.
     */
    private fun setupShareServices() {
        val controllerData = ShareHelper2.ShareParamsBuilder()
                .setWeixinData(AppIdResolver.getAppId(this),
                        "https://api.weibo.com/oauth2/default.html",
                        "email," +
                                "direct_messages_read," +
                                "direct_messages_write," +
                                "friendships_groups_read," +
                                "friendships_groups_write," +
                                "statuses_to_me_read," +
                                "follow_app_official_microblog," +
                                "invitation_write", object : ShareSession.Listener {
                    override fun onComplete() {}

                    override fun onFailure() {
                        showToast("分享失败")
                    }

                    override fun onCancel() {
                        showToast("取消分享")
                    }

                    override fun onSuccess() {
                        showToast("分享成功")
                        logShareUrl()
                    }
                })
                .setWeiboData(WxAppIdProvider.getAppId(this), object : ShareTarget.Listener {
                    override fun onStart() {}

                    override fun onError(code: Int, msg: String?) {
                        showToast("分享失败." + code + "/" + msg + "/")
                    }

                    override fun onCancel() {
                        showToast("取消分享")
                    }

                    override fun onSuccess() {
                        showToast("分享成功")
                        logShareUrl()
                    }
                }).build()

        shareService = ServiceRegistry.getInstance().get(SharingService::class.java)
        val options = SharingOptions().apply {
            enableSecond = false
        }
        shareHelper = shareService
                .createControllerWithOptions(this, controllerData, options)
        // The log helper comes from the same service as the controller.
        shareLogHelper = shareService.createSharer(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Passes intents that arrive while the activity is already running on to shareHelper.
        shareHelper.handleIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to shareHelper so it can handle results of the share flows it
        // started.
        shareHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the helpers are released last.
        // The tree's ShareHelper2 holds nothing to release.
        shareLogHelper.dismiss()
    }

    private fun logShareUrl() {
        // isBlank rejects both an empty and an all-whitespace shareUrl, such as after a success
        // callback that came before any shareTo method ran.
        if (shareUrl.isBlank()) {
            showToast("shareUrl can not be empty")
        } else {
            // ShareLogCallback only writes debug logs, so the outcome is never shown to the user.
            shareLogHelper.shareWithListener(shareUrl, ShareLogCallback())
        }
    }

    /**
     * The views stay unbound until the first successful load, because newCheckin is only known
     * once the status arrives.
     */
    private fun updateShareViews(snapshotPath: String, awardUrl: String, awardLabel: String, newCheckin: Boolean) {
        coverComponent.bind(createShareCover(snapshotPath))
        panelComponent.bind(createSharePanel(awardUrl, awardLabel, newCheckin))
    }

    companion object IntentFactory {
        /**
         * Writes all five extras that onCreate reads with `!!`; since every parameter is a
         * non-null String, an intent from here passes those checks. The parameters are not in the
         * order of the puts, so callers must match them by name.
         */
        fun createIntent(context: Context, planId: String, snapshotPath: String, awardLabel: String, awardUrl: String, picNo: String): Intent {
            return Intent(context, CheckinShareActivity::class.java).apply {
                putExtra("key_snapshot_path", snapshotPath)
                putExtra("key_award_label", awardLabel)
                putExtra("key_award_url", awardUrl)
                putExtra("key_pic_no", picNo)
                putExtra("key_plan_id", planId)
            }
        }
    }
}
