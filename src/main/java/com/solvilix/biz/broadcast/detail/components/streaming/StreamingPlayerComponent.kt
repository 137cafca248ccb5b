/*
 * Plays a live broadcast inside a detail screen and switches its overlays to match the playback
 * state. onViewInflated must run first: it creates the countdown timer, the streaming delegate and
 * the full-screen helper, and bindViewModel relies on all three. The delegate's loading, start and
 * end callbacks each call one of the layout methods, which toggle the cover, shadow, controller,
 * ending overlay and loading animation. The bound view model, the copied cover URLs and the saved
 * inline height are shared between the binding code, the delegate callbacks, the timer callback
 * and the nested full-screen delegate.
 */
package com.solvilix.biz.broadcast.detail.components.streaming

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.solvilix.biz.base.cview.BayTypefaceSpan
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.loadImages
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.common.loading.LottieLoader
import com.solvilix.biz.broadcast.detail.components.timer.CountTimerView
import com.solvilix.biz.broadcast.detail.filters.createCountTimer
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus
import com.solvilix.biz.broadcast.sdk.streaming.delegate.BroadcastType
import com.solvilix.biz.broadcast.sdk.streaming.delegate.RenderMode
import com.solvilix.biz.broadcast.sdk.streaming.delegate.ScreenMode
import com.solvilix.biz.broadcast.sdk.streaming.delegate.StreamingPlayerDelegate
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.utils.TypefaceCache
import com.solvilix.tools.media.widget.controller.FullScreenHelper
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * statusChangeAction is called with STREAMING when the countdown finishes, fullScreenAction is
 * called on every full-screen change, and broadcastFinishAction is called right after the ending
 * layout is shown.
 */
class StreamingPlayerComponent(
        context: Context,
        parent: ViewGroup,
        private val statusChangeAction: (BroadcastStatus) -> Unit,
        private val fullScreenAction: (Boolean) -> Unit,
        private val broadcastFinishAction: () -> Unit
) : BaseViewComponent<VModelStreamingPlayer>(
        context,
        parent,
        view = parent.inflate2(R.layout.biz_broadcast_component_streaming_player)
) {

    private lateinit var viewModel: VModelStreamingPlayer
    private lateinit var playerDelegate: StreamingPlayerDelegate
    private lateinit var countTimer: CountTimerView
    private lateinit var fullScreenDelegate: FullScreenHelper
    /**
     * Holds the measured inline height, captured when entering full screen and written back on
     * exit; it stays 0 until full screen is first entered.
     */
    private var savedHeight = 0

    /**
     * Keeps its own copy of the covers so that showEndingLayout can load them again after the view
     * model was bound.
     */
    private val coverUrls = arrayListOf<String>()

    override fun onViewInflated() {
        initTimer()

        val cloudVideoView = rootView.findViewById<TXCloudVideoView>(R.id.streaming_video_view)!!
        playerDelegate = StreamingPlayerDelegate(
                context,
                onLoading = { showStandbyLayout() },
                onPlayStart = { showPausedLayout() },
                onEnd = {
                    showEndingLayout()
                    broadcastFinishAction()
                }).apply {
            setVideoView(cloudVideoView)
            applyScreenConfig(ScreenMode.MODE_TOP_SPEED, RenderMode.FULL_SCREEN, 5)
        }
        // Throws ClassCastException if the component is created with a context that is not a
        // BizActivity.
        val activity = context as BizActivity
        fullScreenDelegate = StreamingFullScreenDelegate(activity, this)
    }

    override fun onViewReady() {
        rootView.findViewById<CheckBox>(R.id.streaming_cb_fullscreen)!!.setOnCheckedChangeListener { _, isChecked ->
            fullScreenDelegate.setFullScreen(isChecked)
        }
    }

    /**
     * Can run more than once, because the timer callback binds again after changing the status.
     * The list is cleared before refilling so repeated binds do not add duplicate covers. The
     * member count stays hidden until updateMemberCount is called. Statuses other than INCOMING
     * and STREAMING change no layout.
     */
    fun bindViewModel(viewModel: VModelStreamingPlayer) {
        this.viewModel = viewModel
        bindTimer(viewModel)
        rootView.findViewById<TextView>(R.id.streaming_tv_member_num)!!.setVisible(false)

        coverUrls.clear()
        coverUrls.addAll(viewModel.coverUrls)
        rootView.findViewById<ImageView>(R.id.streaming_iv_cover)!!.loadImage(urls = coverUrls)

        when (viewModel.status) {
            BroadcastStatus.INCOMING -> {
                showIncomingLayout()
            }
            BroadcastStatus.STREAMING -> {
                showStreamingLayout()
                // After this call the delegate drives the views: onLoading shows the standby
                // layout, onPlayStart hides the cover, and onEnd shows the ending overlay.
                playerDelegate.startPlay(
                        viewModel.streamingUrl,
                        BroadcastType.PLAY_TYPE_FLV
                )
            }
            else -> Unit
        }
    }

    /**
     * Keeps the cover and shadow visible with the loading animation running until the delegate
     * reports that playback has started.
     */
    private fun showStreamingLayout() {
        rootView.apply {
            findViewById<ImageView>(R.id.streaming_iv_cover)!!.setVisible(true)
            findViewById<View>(R.id.streaming_view_shadow)!!.setVisible(true)
            findViewById<FrameLayout>(R.id.streaming_controller_view)!!.setVisible(true)
            findViewById<FrameLayout>(R.id.streaming_view_ending)!!.setVisible(false)
            LottieLoader.showLoading(findViewById<LottieAnimationView>(R.id.streaming_view_loading)!!)
        }
    }

    /**
     * Before the broadcast starts, only the cover and shadow are shown; the controller and the
     * loading animation stay hidden.
     */
    private fun showIncomingLayout() {
        rootView.apply {
            findViewById<ImageView>(R.id.streaming_iv_cover)!!.setVisible(true)
            findViewById<View>(R.id.streaming_view_shadow)!!.setVisible(true)
            findViewById<FrameLayout>(R.id.streaming_controller_view)!!.setVisible(false)
            findViewById<FrameLayout>(R.id.streaming_view_ending)!!.setVisible(false)
            LottieLoader.hideLoading(findViewById<LottieAnimationView>(R.id.streaming_view_loading)!!)
        }
    }

    private fun showPausedLayout() {
        rootView.apply {
            findViewById<ImageView>(R.id.streaming_iv_cover)!!.setVisible(false)
            findViewById<View>(R.id.streaming_view_shadow)!!.setVisible(false)
            findViewById<FrameLayout>(R.id.streaming_controller_view)!!.setVisible(true)
            findViewById<FrameLayout>(R.id.streaming_view_ending)!!.setVisible(false)
            LottieLoader.hideLoading(findViewById<LottieAnimationView>(R.id.streaming_view_loading)!!)
        }
    }

    /**
     * Reloads the saved covers through loadImages and shows the ending overlay above the
     * controller.
     */
    private fun showEndingLayout() {
        rootView.apply {
            findViewById<ImageView>(R.id.streaming_iv_cover)!!.setVisible(true)
            findViewById<View>(R.id.streaming_view_shadow)!!.setVisible(true)
            findViewById<ImageView>(R.id.streaming_iv_cover)!!.loadImages(urls = coverUrls)
            findViewById<FrameLayout>(R.id.streaming_controller_view)!!.setVisible(true)
            findViewById<FrameLayout>(R.id.streaming_view_ending)!!.setVisible(true)
            LottieLoader.hideLoading(findViewById<LottieAnimationView>(R.id.streaming_view_loading)!!)
        }
    }

    private fun showStandbyLayout() {
        rootView.apply {
            findViewById<ImageView>(R.id.streaming_iv_cover)!!.setVisible(false)
            findViewById<View>(R.id.streaming_view_shadow)!!.setVisible(false)
            findViewById<FrameLayout>(R.id.streaming_controller_view)!!.setVisible(true)
            findViewById<FrameLayout>(R.id.streaming_view_ending)!!.setVisible(false)
            LottieLoader.showLoading(findViewById<LottieAnimationView>(R.id.streaming_view_loading)!!)
        }
    }

    /**
     * The finish callback runs later, when the countdown ends, so viewModel must be bound by then.
     * It switches the status to STREAMING and binds again, which starts playback, and only then
     * notifies the owner.
     */
    private fun initTimer() {
        countTimer = CountTimerView(
                context,
                rootView.findViewById<LinearLayout>(R.id.streaming_timer_view_root)!!
        ) {
            viewModel.status = BroadcastStatus.STREAMING
            bindViewModel(viewModel)
            statusChangeAction.invoke(BroadcastStatus.STREAMING)
        }
    }

    private fun bindTimer(vModel: VModelStreamingPlayer) {
        countTimer.bindViewModel(vModel.createCountTimer())
    }

    /**
     * Stops playback and the countdown; both lateinit fields must have been set by onViewInflated.
     */
    fun release() {
        playerDelegate.release()
        countTimer.stopTimer()
    }

    /**
     * The shown number is baseAmount plus count. For example, a baseAmount of 100 and a count of
     * 23 give "123人". The typeface and the 16dp size spans cover only the digits, from the start
     * offset to the length before "人" is appended.
     */
    fun updateMemberCount(count: Long) {
        rootView.findViewById<TextView>(R.id.streaming_tv_member_num)!!.apply {
            setVisible(true)
            text = SpannedString(SpannableStringBuilder().apply {
                val span = arrayOf<Any>(
                        BayTypefaceSpan(
                                "${viewModel.baseAmount + count}",
                                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")
                        ),
                        AbsoluteSizeSpan(16, true)
                )
                val start = length
                append("${viewModel.baseAmount + count}")
                span.forEach {
                    // With INCLUSIVE_EXCLUSIVE, text appended at the span's end falls outside it,
                    // so the trailing character keeps the TextView's default style.
                    setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                append("人")
            })
        }
    }

    /**
     * Returns true only when it actually left full screen, so the caller can tell whether the call
     * undid anything. Unchecking the box keeps the toggle in step with the real state.
     */
    fun exitFullScreen(): Boolean {
        return if (fullScreenDelegate.isFullScreen()) {
            fullScreenDelegate.setFullScreen(false)
            rootView.findViewById<CheckBox>(R.id.streaming_cb_fullscreen)!!.isChecked = false
            true
        } else {
            false
        }
    }

    /**
     * Declared as a nested class so it can read and write the component's private savedHeight.
     */
    class StreamingFullScreenDelegate(activity: Activity, private val component: StreamingPlayerComponent) : FullScreenHelper(activity) {
        override fun onFullScreenChanged(isFullScreen: Boolean) {
            // The owner is notified before the root view's height is changed.
            component.fullScreenAction(isFullScreen)
            if (isFullScreen) {
                // Remember the inline height so it can be restored when leaving full screen
                component.savedHeight = component.rootView.measuredHeight
                // The root view is switched to MATCH_PARENT so the player fills its parent while
                // in full screen.
                component.rootView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                // Restores the height saved on entry; if full screen was never entered, this value
                // is 0.
                component.rootView.layoutParams.height = component.savedHeight
            }
        }
    }
}
