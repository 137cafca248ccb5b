/*
 * Shows a plan's broadcast list and, on a tap, opens either a recorded replay or the live detail
 * screen. onCreate reads the plan id and wires the list component and retry handler. onResume then
 * fetches the list, storing the items that the click callback looks up by position. A tap on an
 * item that is not under review zips the user signature, IM staff, sensitive words and the item
 * into one result for the detail activity. The click callback relies on mBroadcastItemList being
 * set by a fetch first.
 */
package com.solvilix.biz.broadcast.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.millisUntil
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.common.api.BroadcastApiService
import com.solvilix.biz.broadcast.common.api.model.BroadcastItem
import com.solvilix.biz.broadcast.common.api.model.BroadcastWrapper
import com.solvilix.biz.broadcast.common.api.model.SensitiveWords
import com.solvilix.biz.broadcast.detail.BroadcastDetailActivity
import com.solvilix.biz.broadcast.home.mapper.toBroadcastStatus
import com.solvilix.biz.broadcast.home.mapper.toStatusCode
import com.solvilix.biz.broadcast.home.mapper.toViewModels
import com.solvilix.biz.broadcast.home.components.list.BroadcastListComponent
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus
import com.solvilix.biz.broadcast.sdk.im.api.SdkInitializer
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.course.intent.CourseIntentFactory
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_broadcast_activity_broadcast_home.*
import rx.Observable

class BroadcastHomeActivity : BizActivity() {
    /**
     * Replaced on every fetch, and emptied on failure. Click handlers index into it by position,
     * so it must match the view models given to mCmpLiveList.
     */
    private lateinit var mBroadcastItemList: List<BroadcastItem>

    private lateinit var mCmpLiveList: BroadcastListComponent

    private var planId: String = ""
    /**
     * Local fallback used when the sensitive-words request fails, so that request failing does not
     * stop the user from entering a broadcast.
     */
    private final val sensitiveWords: List<String> = listOf("考虫", "有道", "流利说", "百词斩", "淘宝", "垃圾", "辣鸡", "烂", "忽悠",
    "傻逼", "直播烂", "直播垃圾", "直播辣鸡", "直播傻逼", "差劲")

    /**
     * The !! throws if the inflated layout has no view with this id.
     */
    override fun findToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar_white)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_broadcast_activity_broadcast_home)
        setTitle("直播LIVE")
        if (intent != null) {
            // A launch without KEY_PLAN_ID crashes here, so start this screen through
            // createIntent.
            planId = requireNotNull(intent).getStringExtra(KEY_PLAN_ID)!!
            // 初始化 IM SDK
            SdkInitializer.init(this)
            setupComponents()
            setupRetryListener()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate refreshes statuses each time the user returns from
        // a replay or detail screen.
        fetchCampLiveListData()
    }

    private fun fetchCampLiveListData() {
        // Every path out of the request hides this loading state: hideLoading on success,
        // showFailure on error.
        indicator_wrapper.showLoading()
        BroadcastApiService.getInstance(this).getBroadcastList()
                .bindUntilDestroy(this)
                .subscribeWithHandler({ liveListWrapper ->
                    indicator_wrapper.hideLoading()
                    mBroadcastItemList = liveListWrapper.objects
                    renderLiveList(liveListWrapper)
                }, {
                    mBroadcastItemList = listOf()
                    indicator_wrapper.showFailure()
                    ErrorToaster.showErrorToast(it)
                })
    }

    private fun setupRetryListener() {
        // Retry repeats the same fetch, and its loading indicator, as onResume.
        indicator_wrapper.setOnHandleFailureListener(object: FailureHandler {
            override fun onRetry() {
                fetchCampLiveListData()
            }
        })
    }

    private fun setupComponents() {
        mCmpLiveList = BroadcastListComponent(
                this,
                live_list_view_root,
                { indexOfClick ->
                    val item = mBroadcastItemList[indexOfClick]
                    // A reviewing item opens the recorded videos through the registered course
                    // intent factory instead of going through the IM setup.
                    if (toBroadcastStatus(item.status) == BroadcastStatus.REVIEWING) {
                        ServiceRegistry.getInstance().get(CourseIntentFactory::class.java)
                                .apply {
                                    startActivity(this?.buildMultiIntent(this@BroadcastHomeActivity, item.courseVideoUrls, item.coverImageUrls, "查看录播", item.description, item.title))

                                }
                    } else {
                        // Passes the position, not the item, so it is looked up again in
                        // mBroadcastItemList.
                        fetchIMUserSigData(indexOfClick)
                    }

                })
    }

    private fun fetchIMUserSigData(indexOfClick: Int) {
        showLoading()
        val broadcastItem = mBroadcastItemList[indexOfClick]

        // zip emits once every source has emitted. A failure in the user signature or IM staff
        // request goes to the error handler. Only the sensitive-words request falls back, to the
        // local list.
        Observable.zip(
                BroadcastApiService.getInstance(this).getUserSig(planId),
                BroadcastApiService.getInstance(this).getIMStaffs(broadcastItem.id),
                BroadcastApiService.getInstance(this).getSensitiveWords()
                        .onErrorResumeNext { Observable.just(SensitiveWords(sensitiveWords)) },
                Observable.just(broadcastItem),
                BroadcastIMZipper())
                .map(BroadcastIMUnwrapper())
                .bindUntilDestroy(this)
                .subscribeWithHandler({

                    dismissLoading()

                    // If the start time has already passed, the item is marked as streaming before
                    // opening. For example, a 10:00 start checked at 10:05 gives a negative value.
                    if (millisUntil(dateStr = it.broadcastItem.startDatetime) <= 0) {
                        it.broadcastItem.status = toStatusCode(BroadcastStatus.STREAMING)
                    }
                    // The combined result goes to the detail screen together with the plan id and
                    // the title.
                    startActivity(BroadcastDetailActivity.createIntent(this, planId, it.broadcastItem.title, it))
                }, {
                    dismissLoading()
                    ErrorToaster.showErrorToast(it)
                })
    }

    private fun renderLiveList(broadcastWrapper: BroadcastWrapper) {
        val viewModels = broadcastWrapper.toViewModels()
        mCmpLiveList.updateViewModels(viewModels)
    }

    companion object Launcher {
        private const val KEY_PLAN_ID = "key_plan_id"

        /**
         * Puts the plan id under the key that onCreate requires.
         */
        fun createIntent(context: Context, planId: String) = Intent(context, BroadcastHomeActivity::class.java).apply {
            putExtra(KEY_PLAN_ID, planId)
        }
    }
}
