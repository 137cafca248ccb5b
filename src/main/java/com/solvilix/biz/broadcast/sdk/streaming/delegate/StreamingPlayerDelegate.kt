/*
 * Wraps a TXLivePlayer for live stream playback. Building the delegate initialises the SDK and
 * registers a listener that turns numeric play events into optional callbacks. A caller attaches a
 * video view, applies render and cache settings, and then starts playback with a stream type.
 * release stops playback and destroys the attached view, so setVideoView must run before release.
 */
package com.solvilix.biz.broadcast.sdk.streaming.delegate

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class StreamingPlayerDelegate(context: Context,
                              private val onConnected: (() -> Unit)? = null,
                              private val onPullStart: (() -> Unit)? = null,
                              private val onFirstFrame: (() -> Unit)? = null,
                              private val onLoading: (() -> Unit)? = null,
                              private val onPlayStart: (() -> Unit)? = null,
                              private val onEnd: (() -> Unit)? = null,
) {

    private val player: TXLivePlayer = TXLivePlayer(context)

    init {
        // SDK setup runs on every construction, before the listener is registered.
        SdkInitializer.initSdk()
        registerPlayListener()
    }

    private fun registerPlayListener() {
        player.setPlayListener(object : ITXLivePlayListener {
            override fun onPlayEvent(event: Int, bundle: Bundle?) {
                // Codes not listed below are ignored. Two codes, -2301 and 2006, both lead to
                // onEnd. A null callback means the event is only logged.
                when (event) {
                    // network disconnect / playback end
                    -2301, 2006 -> {
                        Log.d(TAG, "直播结束")
                        onEnd?.invoke()
                    }
                    // connected to the streaming server
                    2001 -> {
                        Log.d(TAG, "成功连接直播流服务器")
                        onConnected?.invoke()
                    }
                    // RTMP stream pulling started
                    2002 -> {
                        Log.d(TAG, "RTMP模式监听开始拉流")
                        onPullStart?.invoke()
                    }
                    // first video frame received
                    2003 -> {
                        Log.d(TAG, "开始获取直播视频第一帧")
                        onFirstFrame?.invoke()
                    }
                    // playback begins
                    2004 -> {
                        Log.d(TAG, "开始播放直播流")
                        onPlayStart?.invoke()
                    }
                    // loading
                    2007 -> {
                        Log.d(TAG, "直播拉流loading")
                        onLoading?.invoke()
                    }
                }
            }

            // Network status bundles are discarded.
            override fun onNetStatus(bundle: Bundle?) {}
        })
    }

    /**
     * Only setVideoView assigns this. release reads it, so calling release first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mVideoView: TXCloudVideoView

    fun setVideoView(videoView: TXCloudVideoView) {
        this.mVideoView = videoView
        player.setPlayerView(videoView)
    }

    /**
     * The render mode is set on the player directly. The cache strategy goes into a new
     * TXLivePlayConfig that replaces the previous one through setConfig. Example: MODE_AUTO lets
     * the auto-adjusted cache move between 1 and 5, MODE_TOP_SPEED pins it at 1 to 1, and
     * MODE_FLOW turns adjustment off and fixes the cache at 5.
     */
    fun applyScreenConfig(screenMode: ScreenMode, renderMode: RenderMode, retryCount: Int) {
        when (renderMode) {
            // full fill screen
            RenderMode.FULL_SCREEN -> player.setRenderMode(0)
            // adjust to resolution
            RenderMode.ADJUST_RESOLUTION -> player.setRenderMode(1)
        }
        val config = TXLivePlayConfig()
        // retryCount is passed on as is, whatever screenMode is chosen.
        config.setConnectRetryCount(retryCount)

        when (screenMode) {
            ScreenMode.MODE_AUTO -> {
                config.setAutoAdjustCacheTime(true)
                config.setMinAutoAdjustCacheTime(1f)
                config.setMaxAutoAdjustCacheTime(5f)
            }
            ScreenMode.MODE_TOP_SPEED -> {
                config.setAutoAdjustCacheTime(true)
                config.setMinAutoAdjustCacheTime(1f)
                config.setMaxAutoAdjustCacheTime(1f)
            }
            ScreenMode.MODE_FLOW -> {
                config.setAutoAdjustCacheTime(false)
                config.setCacheTime(5f)
            }
        }
        player.setConfig(config)
    }

    /**
     *
     * @param liveUrl 播放URL
     * @param type 播放类型
     */
    fun startPlay(liveUrl: String, type: BroadcastType) {
        // Each BroadcastType maps to exactly one TXLivePlayer play-type constant, and liveUrl is
        // passed unchanged. Playback can be configured through applyScreenConfig before this call.
        when (type) {
            BroadcastType.PLAY_TYPE_FLV -> player.startPlay(liveUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
            BroadcastType.PLAY_TYPE_RTMP -> player.startPlay(liveUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP)
            BroadcastType.PLAY_TYPE_RTMP_ACC -> player.startPlay(liveUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC)
            BroadcastType.PLAY_TYPE_VOD_HLS -> player.startPlay(liveUrl, TXLivePlayer.PLAY_TYPE_VOD_HLS)
        }
    }

    fun release() {
        Log.d(TAG, "释放直播资源")
        // Playback is stopped before the view it renders into is destroyed.
        player.stopPlay(true)
        mVideoView.onDestroy()
    }

    companion object {
        private const val TAG = "StreamingPlayerDelegate"
    }
}
