/*
 * Shows a home-screen card with a check-in button, a list of daily task rows and a reusable popup
 * card. The base class inflates the layout, then onViewInflated builds the popup content view once
 * and onViewReady wires the check-in button. bindViewModel must run before any click handler
 * fires, because the handlers read the lateinit viewModel and the status stored in the popup
 * view's tag. Each bind rebuilds the task rows and refreshes the popup. It may also show the
 * debris popup automatically, and it reports the on-screen y of the today-task label.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.formatDate
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.runOnce
import com.solvilix.biz.base.ktx.setCompoundDrawablesWithBounds
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.common.UserStore
import com.solvilix.biz.common.cview.DayNightImageView
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.cview.pretty.dialog.PrettyDialog
import com.solvilix.biz.exam.plan.common.cview.pretty.progress.PrettyNodeProgressView
import java.util.Date

class DailyTasksView(
    context: Context,
    parent: ViewGroup,
    private val trainingAction: () -> Unit,
    private val wordAction: (Int) -> Unit,
    private val videoCourseAction: (String) -> Unit,
    private val debrisAction: (String) -> Unit,
    private val checkInAction: () -> Unit,
    private val targetViewPositionAction: (Int) -> Unit
) : BaseViewComponent<VModelDailyTaskWrapper>(
        context, parent,
        view = parent.inflate2(R.layout.biz_exam_plan_component_daily_tasks)
    ) {

    /**
     * Set only by bindViewModel; click handlers read this property when they run, so they always
     * act on the most recently bound model.
     */
    private lateinit var viewModel: VModelDailyTaskWrapper
    private lateinit var dialogContentView: View

    override fun onViewInflated() {
        rootView
        createDialog()
    }

    /**
     * The card view is inflated with no parent and kept for the component's lifetime. Its
     * listeners read the tag and viewModel at click time, so later binds change what the button
     * does without rebuilding the view.
     */
    private fun createDialog() {
        dialogContentView = View.inflate(context, R.layout.biz_exam_plan_layout_dialog_card, null)
        dialogContentView.findViewById<TextView>(R.id.dialog_card_hint)!!.setFakeBold()
        dialogContentView.findViewById<DayNightImageView>(R.id.dialog_card_close)!!.setOnClickListener {
            PrettyDialog.getInstance(context).dismiss()
        }
        dialogContentView.findViewById<Button>(R.id.dialog_card_btn)!!.setOnClickListener {
            PrettyDialog.getInstance(context).dismiss()
            // The tag is a PopupStatus written in bindViewModel; statuses other than CHECK_IN and
            // DEBRIS only dismiss the dialog.
            when (dialogContentView.tag as PopupStatus) {
                PopupStatus.CHECK_IN -> checkInAction()
                PopupStatus.DEBRIS -> debrisAction(viewModel.debrisUrl)
                else -> {
                }
            }
        }
    }

    override fun onViewReady() {
        // Users who are already checked in go straight to checkInAction; everyone else first sees
        // the card, shown with the popup's showAnimator callback.
        rootView.findViewById<LinearLayout>(R.id.home_layout_btn_check_in)!!.setOnClickListener {
            if (viewModel.isCheckedIn) {
                checkInAction()
            } else {
                PrettyDialog.getInstance(context)
                    .setPanelContent(dialogContentView)
                    .setCallback(viewModel.popup.showAnimator)
                    .show()
            }
        }
    }

    /**
     * Replaces the bound model and redraws everything from it: the check-in button text and icon,
     * one inflated row per daily task, the popup card fields and its status tag.
     */
    fun bindViewModel(viewModel: VModelDailyTaskWrapper) {
        this.viewModel = viewModel
        val checkInButton = rootView.findViewById<TextView>(R.id.home_btn_check_in)
        if (viewModel.isCheckedIn) {
            checkInButton!!.text = "打卡成功"
            checkInButton!!.setCompoundDrawablesWithBounds(
                left = context.getContextDrawable(R.drawable.biz_exam_plan_icon_home_check_success)
            )
        } else {
            checkInButton!!.text = "去打卡"
            checkInButton!!.setCompoundDrawablesWithBounds(left = null)
        }
        // Clearing first keeps repeated binds from stacking duplicate rows.
        rootView.findViewById<LinearLayout>(R.id.home_layout_tasks)!!.removeAllViews()
        viewModel.dailyTasks.forEachIndexed { index, task ->
            val view = rootView.findViewById<LinearLayout>(R.id.home_layout_tasks)!!
                .inflate2(R.layout.biz_exam_plan_layout_home_item)
            view!!.findViewById<TextView>(R.id.home_item_tv_title)!!.setFakeBold()
            // The text label and the done icon are exclusive: isTaskLabelVisible true shows the
            // icon and hides the label.
            view!!.findViewById<TextView>(R.id.home_item_tv_label)!!.setVisible(!task.isTaskLabelVisible)
            view!!.findViewById<DayNightImageView>(R.id.home_item_iv_done)!!.setVisible(task.isTaskLabelVisible)
            view!!.findViewById<DayNightImageView>(R.id.home_item_iv_finished)!!.setVisible(task.isFinished)
            // Only the last row hides its divider; with 3 tasks, indices 0 and 1 show it and index
            // 2 does not.
            view!!.findViewById<View>(R.id.home_item_view_line_bottom)!!.setVisible(index < viewModel.dailyTasks.size - 1)
            view!!.findViewById<TextView>(R.id.home_item_tv_title)!!.text = task.title
            view!!.findViewById<TextView>(R.id.home_item_tv_label)!!.text = task.taskLabel
            view!!.findViewById<TextView>(R.id.home_item_tv_task_label)!!.text = task.task
            val iv = view!!.findViewById<DayNightImageView>(R.id.home_item_iv_icon)
            // A nonzero iconId is treated as a local drawable resource; zero falls back to loading
            // iconUrls.
            if (task.taskIcon.iconId != 0) {
                iv!!.setImageResource(task.taskIcon.iconId)
            } else {
                iv!!.loadImage(urls = task.taskIcon.iconUrls)
            }
            view!!.setOnClickListener {
                // Only task types 1, 2 and 5 respond; clicks on rows of any other type do nothing.
                when (task.taskType) {
                    1 -> wordAction(this@DailyTasksView.viewModel.level)
                    2 -> trainingAction()
                    5 -> videoCourseAction(task.taskId)
                }
            }
            rootView.findViewById<LinearLayout>(R.id.home_layout_tasks)!!.addView(view)
        }
        val cardBtn = dialogContentView.findViewById<Button>(R.id.dialog_card_btn)
        cardBtn!!.text = viewModel.popup.cardBtnLabel
        dialogContentView.findViewById<TextView>(R.id.dialog_card_hint)!!.text = viewModel.popup.cardHint
        dialogContentView.findViewById<TextView>(R.id.dialog_card_task_num)!!.apply {
            // The task-count line is hidden when its label is blank, so an empty label leaves no
            // gap.
            setVisible(viewModel.popup.cardTaskNumLabel.isNotBlank())
            text = viewModel.popup.cardTaskNumLabel
        }
        dialogContentView.findViewById<DayNightImageView>(R.id.dialog_card_label)!!.setImageDrawable(viewModel.popup.cardIcon)
        dialogContentView.findViewById<PrettyNodeProgressView>(R.id.dialog_card_progress)!!.apply {
            max = viewModel.popup.max
            progress = viewModel.popup.progress
            setVisible(viewModel.popup.progressVisible)
        }
        // Stored here so the card button, wired in createDialog, knows which action to run.
        dialogContentView.tag = viewModel.popup.currentStatus
        if (viewModel.popup.currentStatus == PopupStatus.DEBRIS) {
            // runOnce is keyed by the debris tag combined with the formatted current date and the
            // user id, so a new key is produced only when the date text or the user changes.
            context.runOnce(context.buildDebrisTag("debris")) {
                PrettyDialog.getInstance(context)
                    .setPanelContent(dialogContentView)
                    .setCallback(this@DailyTasksView.viewModel.popup.showAnimator)
                    .show()
            }
        }
        // Posting defers the read until the view has been laid out, so getLocationOnScreen reports
        // placed coordinates; only the y value is passed on.
        rootView.post {
            val location = intArrayOf(0, 0)
            rootView.findViewById<TextView>(R.id.home_tv_today_task_label)!!.getLocationOnScreen(location) // int[] {x, y}
            targetViewPositionAction(location[1])
        }
    }

    /**
     * For example, tag "debris" becomes "debris_", then the formatted date, then "_", then the
     * user id.
     */
    private fun Context.buildDebrisTag(tag: String): String {
        return "${tag}_${Date().formatDate()}_${UserStore.getUserId(this)}"
    }

    /**
     * INVISIBLE hides both sections but keeps their space in the layout, unlike GONE, so the
     * card's height stays the same.
     */
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            rootView.findViewById<FrameLayout>(R.id.home_layout_check_in)!!.visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.home_layout_tasks)!!.visibility = View.VISIBLE
        } else {
            rootView.findViewById<FrameLayout>(R.id.home_layout_check_in)!!.visibility = View.INVISIBLE
            rootView.findViewById<LinearLayout>(R.id.home_layout_tasks)!!.visibility = View.INVISIBLE
        }
    }
}
