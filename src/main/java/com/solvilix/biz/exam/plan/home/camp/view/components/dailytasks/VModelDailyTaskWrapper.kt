package com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks

import android.graphics.drawable.Drawable
import com.solvilix.biz.exam.plan.common.cview.pretty.animation.ViewAnimation

/**
 * The day's tasks of the plan, the check-in button's state and the card that a tap on it shows.
 */
data class VModelDailyTaskWrapper(
    val isCheckedIn: Boolean,
    val dailyTasks: List<VModelDailyTask>,
    val popup: VModelPopup,
    val level: Int,
    val debrisUrl: String
)

/** What the check-in card offers: check in, open the day's debris page, or keep learning. */
enum class PopupStatus { CHECK_IN, DEBRIS, UNFINISHED }

data class VModelPopup(
    val currentStatus: PopupStatus,
    val cardHint: String,
    val cardTaskNumLabel: String,
    val cardBtnLabel: String,
    val cardIcon: Drawable,
    val max: Int,
    val progress: Int,
    val progressVisible: Boolean,
    val showAnimator: ViewAnimation
)
