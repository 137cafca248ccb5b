/*
 * Drives an audio question-stem row. Taps on the toggle, seek bar and speed label are turned into
 * calls to the four constructor callbacks. A full bind copies progress, play state and speed from
 * a VModelQuestionAudio item. A payload bind changes only seek, play state or speed, and also
 * writes the new values back into the item, so a later full bind shows the same state. The
 * holder's own isPlaying flag decides whether a toggle tap pauses or plays, and binds, payloads
 * and taps all update it.
 */
package com.solvilix.biz.specialized.training.task.components.page.question.stem

import android.support.v7.widget.AppCompatSeekBar
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.task.components.page.VModelQuestionTag
import me.drakeet.multitype.ItemViewBinder

/**
 * Play and speed callbacks get the holder's adapter position, and speed also gets whether normal
 * speed was chosen. Seek gets the seek bar progress, and pause gets no arguments.
 */
class AudioStemAdapter(private val audioPlayAction: (Int) -> Unit,
                       private val audioPauseAction: () -> Unit,
                       private val audioSpeedAction: (Boolean, Int) -> Unit,
                       private val audioSeekAction: (Int) -> Unit) :
        ItemViewBinder<VModelQuestionAudio, AudioStemAdapter.AudioStemHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AudioStemHolder =
        createHolder(inflater, parent)

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): AudioStemHolder =
        inflater.inflate(R.layout.biz_specialized_training_layout_item_task_question_stem_audio, parent, false)
            .let { AudioStemHolder(it) }

    override fun onBindViewHolder(holder: AudioStemHolder, item: VModelQuestionAudio) = bindHolder(holder, item)

    /**
     * RecyclerView passes an empty payload list when it asks for a full rebind, so that case falls
     * back to bindHolder.
     */
    override fun onBindViewHolder(holder: AudioStemHolder, item: VModelQuestionAudio, payloads: MutableList<Any>) = bindPayloads(holder, item, payloads)

    protected fun bindPayloads(holder: AudioStemHolder, item: VModelQuestionAudio, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            bindHolder(holder, item)
        } else {
            // Several payloads can arrive in one call and are applied in list order. Any payload
            // type not matched here is ignored.
            payloads.forEach {
                when (it) {
                    is VModelSeekPayload -> {
                        item.progress = it.progress
                        item.max = it.max
                        // Max is set before progress because SeekBar clamps progress to the
                        // current max. For example, with an old max of 100, progress 150 of a new
                        // max 200 would otherwise stick at 100.
                        holder.itemView.findViewById<AppCompatSeekBar>(R.id.stem_audio_seek_bar)!!.max = item.max
                        holder.itemView.findViewById<AppCompatSeekBar>(R.id.stem_audio_seek_bar)!!.progress = item.progress
                    }
                    is VModelStatusPayload -> {
                        item.isPlaying = it.isPlaying
                        // Playing shows the …_play drawable and stopped shows …_stop. The holder
                        // flag is mirrored so that the next tap on the toggle goes the right way.
                        if (item.isPlaying) {
                            holder.itemView.findViewById<ImageView>(R.id.stem_audio_toggle)!!
                                    .setImageDrawable(holder.itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_quesiton_audio_play))
                            holder.isPlaying = true
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.stem_audio_toggle)!!
                                    .setImageDrawable(holder.itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_quesiton_audio_stop))
                            holder.isPlaying = false

                        }
                    }
                    is VModelSpeedPayload -> {
                        item.isNormalSpeed = it.isNormalSpeed
                        // The speed label is picked from isNormalSpeed exactly as in bind and in
                        // the speed click handler, so all three paths agree.
                        holder.itemView.findViewById<TextView>(R.id.stem_audio_switch_speed)!!.text = if (item.isNormalSpeed) "常速" else "慢速"

                    }
                }
            }

        }
    }

    protected fun bindHolder(holder: AudioStemHolder, item: VModelQuestionAudio) = holder.bind(item)

    inner class AudioStemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Set only in bind. The speed click handler reads it, so bind must have run before the
        // label is tapped.
        private lateinit var mVModelAudio: VModelQuestionAudio

        init {
            itemView.tag = VModelQuestionTag.QUESTION_STEM_AUDIO

            itemView.findViewById<ImageView>(R.id.stem_audio_toggle)!!
                .setOnClickListener {
                    // The icon and flag flip straight after the callback without waiting for a
                    // status payload. A later VModelStatusPayload or rebind overrides them.
                    if (isPlaying) {
                        pauseAudio()
                        itemView.findViewById<ImageView>(R.id.stem_audio_toggle)!!.setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_quesiton_audio_stop))
                        isPlaying = false
                    } else {
                        playAudio()
                        itemView.findViewById<ImageView>(R.id.stem_audio_toggle)!!.setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_quesiton_audio_play))
                        isPlaying = true
                    }
                }
            itemView.findViewById<AppCompatSeekBar>(R.id.stem_audio_seek_bar)!!
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only drags by the user are forwarded. Progress set by bind or by a seek
                        // payload also fires this listener with fromUser false, so it does not
                        // loop back as a seek.
                        if (fromUser) audioSeekAction(progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }

                })
            itemView.findViewById<TextView>(R.id.stem_audio_switch_speed)!!
                .setOnClickListener {
                    // Example: with the item at normal speed, a tap calls audioSpeedAction(false,
                    // position), shows the slow label and stores false in the item, so a rebind
                    // keeps slow speed.
                    if (mVModelAudio.isNormalSpeed) {
                        audioSpeedAction(false, adapterPosition)
                        itemView.findViewById<TextView>(R.id.stem_audio_switch_speed)!!.text = "慢速"
                        mVModelAudio.isNormalSpeed = false
                        normalSpeed = false
                    } else {
                        audioSpeedAction(true, adapterPosition)
                        itemView.findViewById<TextView>(R.id.stem_audio_switch_speed)!!.text = "常速"
                        mVModelAudio.isNormalSpeed = true
                        normalSpeed = true
                    }
                    // rotation(270f) is an absolute target angle, reached over 1500 ms with easing
                    // at both ends.
                    rotateIcon(itemView.findViewById<ImageView>(R.id.stem_audio_iv_speed)!!)
                }
        }

        // Public and written by bind, by status payloads and by toggle taps.
        var isPlaying: Boolean = false
        private var normalSpeed: Boolean = true

        private fun rotateIcon(iv: ImageView) {
            iv.animate().rotation(270f).setDuration(1500).setInterpolator(AccelerateDecelerateInterpolator()).start()
        }

        private fun playAudio() = audioPlayAction(adapterPosition)

        private fun pauseAudio() = audioPauseAction()


        // Remembers the item for the speed handler, then restores the seek bar (max before
        // progress), the toggle icon, the playing flag and the speed label.
        fun bind(item: VModelQuestionAudio) {
            mVModelAudio = item
            with(itemView.findViewById<AppCompatSeekBar>(R.id.stem_audio_seek_bar)!!) {
                max = item.max
                progress = item.progress
            }
            if (item.isPlaying) {
                itemView.findViewById<ImageView>(R.id.stem_audio_toggle)!!
                    .setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_quesiton_audio_play))
                isPlaying = true
            } else {
                itemView.findViewById<ImageView>(R.id.stem_audio_toggle)!!
                    .setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_quesiton_audio_stop))

                isPlaying = false
            }
            itemView.findViewById<TextView>(R.id.stem_audio_switch_speed)!!.text = if (item.isNormalSpeed) "常速" else "慢速"
        }
    }

    /**
     * Calls the play callback directly for the given position. No holder's icon or flag changes,
     * so the row only shows playback after a status payload or a rebind.
     */
    fun play(position: Int) {
        audioPlayAction(position)
    }
}
