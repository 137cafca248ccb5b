/*
 * The layout's play button sends every tap to toggle, which picks pause, resume or a fresh start
 * from the VideoPlayer's state and the urls bound last. Every outcome, including the playback
 * callbacks, ends in the state label via showState. bindViewModel may run before connect. Taps
 * before connect or after disconnect are ignored.
 */
package com.solvilix.biz.exam.plan.paper.listen.detail.components.audio

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.base.http.Model
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R
import com.solvilix.tools.media.MediaRequest
import com.solvilix.tools.media.NoOpPlaybackListener
import com.solvilix.tools.media.VideoPlayer

/** The section's audio. */
data class VModelAudioPlayer(
    val audioUrls: List<String>
) : Model()

/**
 * Plays a listening section's audio: its button plays and pauses, its label tells the state. The
 * player exists between connect() and disconnect().
 */
class AudioPlayer(context: Context, parent: ViewGroup) : BaseViewComponent<VModelAudioPlayer>(
        context, parent, view = parent.inflate2(R.layout.biz_exam_plan_component_audio)) {

    private var player: VideoPlayer? = null
    /**
     * Kept apart from the player, so urls bound before connect are still the ones played later.
     */
    private var urls: List<String> = emptyList()

    override fun onViewReady() {
        rootView.findViewById<TextView>(R.id.audio_btn_play)!!.setOnClickListener { toggle() }
    }

    fun bindViewModel(viewModel: VModelAudioPlayer) {
        urls = viewModel.audioUrls
        // Stops the previous section's audio so it does not keep playing under the new urls; with
        // no player this does nothing.
        player?.stop()
        showState(if (urls.isEmpty()) "本节没有音频" else "点击播放音频")
    }

    fun connect() {
        // The guard keeps repeated connect calls on one player instead of replacing the first.
        if (player == null) {
            player = VideoPlayer(context)
        }
    }

    fun disconnect() {
        // Nulling after release makes later taps return early until connect runs again.
        player?.release()
        player = null
    }

    private fun toggle() {
        val player = player ?: return
        // The order matters: a playing player pauses and a paused one resumes, and only otherwise
        // do the bound urls start anew. With no urls the tap does nothing.
        when {
            player.isPlaying -> player.pause().also { showState("已暂停") }
            player.isPaused -> player.resume().also { showState("播放中") }
            urls.isNotEmpty() -> player.play(MediaRequest.Builder().addUrls(urls).build(), object : NoOpPlaybackListener() {
                override fun onStarted(media: MediaRequest?) = showState("播放中")
                override fun onCompleted(media: MediaRequest?) = showState("播放完毕")
                override fun onError(e: Throwable?) = showState("音频播放失败")
            })
        }
    }

    private fun showState(state: String) {
        rootView.findViewById<TextView>(R.id.audio_tv_state)!!.text = state
    }
}
