/*
 * Shows a countdown of hours, minutes and seconds in a view inflated into the given parent, and
 * calls finishAction when it runs out. onViewInflated styles the three digit views and the two
 * separator views. onViewReady builds the CountdownTimer whose ticks rewrite the digit views.
 * bindViewModel then either collapses the view or writes the model's starting text and starts the
 * timer, so onViewReady must run first.
 */
package com.solvilix.biz.broadcast.detail.components.timer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.splitTimeFields
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.common.loading.CountdownTimer
import com.solvilix.biz.common.utils.TypefaceCache

class CountTimerView(
    context: Context,
    parent: ViewGroup,
    private val finishAction: () -> Unit
) : BaseViewComponent<VModelCountTimer>(
    context,
    parent,
    view = parent.inflate2(R.layout.biz_broadcast_component_count_timer)
) {
    /**
     * Assigned only in onViewReady; calling bindViewModel or stopTimer before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timerHelper: CountdownTimer
    override fun onViewInflated() {
        rootView.apply {
            findViewById<TextView>(R.id.count_timer_tv_hour)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

            findViewById<TextView>(R.id.count_timer_tv_hour_gap_min)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

            // Only the two separator views get fake bold; the digit views keep the plain
            // Oswald-Medium face.
            findViewById<TextView>(R.id.count_timer_tv_hour_gap_min)!!.setFakeBold()

            findViewById<TextView>(R.id.count_timer_tv_min)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

            findViewById<TextView>(R.id.count_timer_tv_min_gap_sec)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")

            findViewById<TextView>(R.id.count_timer_tv_min_gap_sec)!!.setFakeBold()

            findViewById<TextView>(R.id.count_timer_tv_sec)!!.typeface =
                TypefaceCache.getTypeface(context, "Oswald-Medium.otf")
        }
    }

    override fun onViewReady() {
        rootView.run {
            timerHelper = CountdownTimer(object : CountdownTimer.TimerCallback {
                override fun onWarning() {
                }

                override fun onTick(duration: Int) {
                    // duration is in whole seconds, since bindViewModel sets it from countDownMill
                    // / 1000, so it is scaled back to ms before splitting; e.g. 3725 s becomes
                    // 3,725,000 ms. Indexes 0, 1 and 2 go to the hour, minute and second views.
                    val fields = splitTimeFields(ms = (duration * 1000).toLong())
                    findViewById<TextView>(R.id.count_timer_tv_hour)!!.text = fields[0]
                    findViewById<TextView>(R.id.count_timer_tv_min)!!.text = fields[1]
                    findViewById<TextView>(R.id.count_timer_tv_sec)!!.text = fields[2]
                }

                override fun onFinish() {
                    // finishAction runs before the timer is stopped, so the caller hears of the
                    // finish first.
                    finishAction()
                    stopTimer()
                }
            })
        }
    }

    fun bindViewModel(viewModel: VModelCountTimer) {
        // Hidden timers are collapsed; visible ones show the initial time and start counting down
        val hidden = if (viewModel.isVisible) {
            None
        } else {
            // Hidden path: only the visibility changes; the timer is not started and the digit
            // text stays as it was.
            rootView.findViewById<FrameLayout>(R.id.count_timer_view)!!.visibility = View.GONE
            Some(Unit)
        }
        when (hidden) {
            is None -> {
                rootView.findViewById<FrameLayout>(R.id.count_timer_view)!!.visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.count_timer_tv_hour)!!.text = viewModel.timeHour
                rootView.findViewById<TextView>(R.id.count_timer_tv_min)!!.text = viewModel.timeMin
                rootView.findViewById<TextView>(R.id.count_timer_tv_sec)!!.text = viewModel.timeSecond
                // Integer division drops the remainder, so 90,500 ms becomes 90 seconds, which is
                // then narrowed to Int for setDuration.
                timerHelper.setDuration((viewModel.countDownMill / 1000).toInt())
                timerHelper.start()
            }
            is Some -> hidden.value
        }
    }

    /**
     * Public so the owner can halt the countdown; onFinish also calls it when the time runs out.
     */
    fun stopTimer(){
        timerHelper.stop()
    }
}
