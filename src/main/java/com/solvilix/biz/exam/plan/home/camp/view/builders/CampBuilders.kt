/*
 * Turns the plan home's server data into the camp page's view models, one builder per section.
 * buildBanner and buildCheckScore read only the user plan. buildDeskMate and buildDailyTasks read
 * the combined VModelExamPlanWrapper. The deskmate label takes an isCheckedIn flag, which
 * buildDailyTasks' result also reports. The builders make no network calls; the context is used
 * only to resolve colours and drawables.
 */
package com.solvilix.biz.exam.plan.home.camp.view.builders

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.model.CampUserPlan
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import com.solvilix.biz.exam.plan.common.cview.pretty.animation.RotateXAnimation
import com.solvilix.biz.exam.plan.home.camp.view.components.banner.VModelBanner
import com.solvilix.biz.exam.plan.home.camp.view.components.checkscore.VModelCheckScore
import com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks.PopupStatus
import com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks.TaskIcon
import com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks.VModelDailyTask
import com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks.VModelDailyTaskWrapper
import com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks.VModelPopup
import com.solvilix.biz.exam.plan.home.camp.view.components.deskmate.VModelDeskMate
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper
import java.util.Locale

/** The plan's card: exam countdown (the number in the text colour), target score, cover. */
fun buildBanner(userPlan: CampUserPlan, context: Context): VModelBanner {
    // start marks where the prefix ends, so the span covers exactly the appended number. With 45
    // days left, only the two digits are coloured.
    val days = SpannableStringBuilder("距离考试还有 ").apply {
        val start = length
        append("${userPlan.remainDays}")
        // INCLUSIVE_EXCLUSIVE lets the span grow at its start but not at its end, so the unit
        // appended next stays in the default colour.
        setSpan(ForegroundColorSpan(context.getContextColor(R.color.color_base_text1)), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        append(" 天")
    }
    // SpannedString takes an immutable copy, so the view model does not share the builder.
    return VModelBanner(
        studyCardUrl = userPlan.trackObject.shareUrl,
        examRemainDays = SpannedString(days),
        targetGrade = "目标分数 ${userPlan.targetScore}",
        bannerUrls = userPlan.imageUrls
    )
}

/** The score-check reminder, shown while the server offers it (show 1); status 1 means booked. */
fun buildCheckScore(userPlan: CampUserPlan): VModelCheckScore {
    // Both texts switch on status 1, while visibility depends only on show, so even a booked
    // reminder can be hidden.
    val booked = userPlan.appointmentCetscore.status == 1
    // Locale.US keeps the formatting independent of the device locale; the plan id fills the
    // single %s.
    return VModelCheckScore(
        isVisible = userPlan.appointmentCetscore.show == 1,
        title = if (booked) "已预约查分提醒" else "预约查分提醒",
        des = if (booked) "成绩公布后第一时间通知你" else "四六级成绩公布时提醒你查分",
        checkScoreUrl = String.format(Locale.US, "https://web.learning.example/tp-camp/cet-score/plans/%s/appointment", userPlan.planId)
    )
}

/** Today's checked-in classmates: their count and avatars. */
fun buildDeskMate(wrapper: VModelExamPlanWrapper, context: Context, isCheckedIn: Boolean): VModelDeskMate {
    val users = wrapper.checkInUserWrapper
    // Once the user has checked in, the count is taken to include them, so one is subtracted: with
    // 12 checked in, the label reads you and 11 classmates.
    val label = if (isCheckedIn) "你和 ${users.checkedAmount - 1} 位同学今天已打卡" else "今天已有 ${users.checkedAmount} 位同学打卡"
    // The row is shown only for a plan with a non-blank id; avatars keep the server's order.
    return VModelDeskMate(
        isShowDeskMate = wrapper.userPlan.planId.isNotBlank(),
        checkInLabel = label,
        avatarUrls = users.objects.map { it.avatar },
        url = String.format(Locale.US, "https://web.learning.example/tp-camp/process/plans/%s/checkin-users", wrapper.userPlan.planId),
        planId = wrapper.userPlan.planId
    )
}

/**
 * The day's tasks: words (type 1), the specialized training when the day has one (type 2), the
 * course videos (type 5); the check-in card follows the server's status: checked in, all done
 * (check in now), or not yet (keep learning; the day's debris page when the plan offers one).
 */
fun buildDailyTasks(wrapper: VModelExamPlanWrapper, context: Context): VModelDailyTaskWrapper {
    val plan = wrapper.userPlan
    val words = wrapper.wordStatus
    // Words count as done only when today has at least one word: 0/0 stays undone, while 30 passed
    // of 30 is done.
    val wordsDone = words.numToday > 0 && words.numPassed >= words.numToday
    // Words are always the first row; level 2 takes the cert-6 book cover, and every other level
    // the cert-4 one.
    val tasks = mutableListOf(VModelDailyTask(
        taskType = 1,
        title = "背单词",
        task = "今日单词 ${words.numPassed}/${words.numToday}",
        taskLabel = "单词",
        isDone = wordsDone,
        isFinished = wordsDone,
        isTaskLabelVisible = wordsDone,
        taskIcon = TaskIcon(if (plan.level == 2) R.drawable.biz_exam_plan_icon_word_book_cover_cert6 else R.drawable.biz_exam_plan_icon_word_book_cover_cert4, listOf())
    ))
    val training = wrapper.dailyTaskWrapper.specializedTrainings
    // A day whose training target is 0 gets no training row, so it cannot hold back the check-in.
    if (training.num > 0) {
        val done = training.finishedNum >= training.num
        tasks += VModelDailyTask(taskType = 2, title = "专项训练", task = "今日训练 ${training.finishedNum}/${training.num}",
            taskLabel = "训练", isDone = done, isFinished = done, isTaskLabelVisible = done,
            taskIcon = TaskIcon(R.drawable.biz_exam_plan_icon_paper_section_a, listOf()))
    }
    // One row per course task, in the server's order. Only status 1 marks a row done, and the icon
    // comes from the task's urls, with drawable id 0.
    wrapper.dailyTaskWrapper.courseTasks.forEach {
        val done = it.status == 1
        tasks += VModelDailyTask(taskId = it.id, taskType = 5, title = it.title, task = "视频课",
            taskLabel = "课程", isDone = done, isFinished = done, isTaskLabelVisible = done,
            taskIcon = TaskIcon(0, it.iconUrls))
    }
    // Counts finished rows: with words done, training at 1/2 and one of two courses done, this
    // gives 2 of 4.
    val finished = tasks.count { it.isFinished }
    val status = wrapper.checkInStatus.status
    val debris = plan.debris.show == 1
    // Check-in wins when the server says the day is finished but not checked in, or when every row
    // is done. Otherwise the debris card is chosen if the plan shows it, else the unfinished card.
    // An already checked-in status gets no branch of its own and follows these same rules.
    val popupStatus = when {
        status == CheckinStatus.FINISHED_NOT_CHECK_IN || finished == tasks.size -> PopupStatus.CHECK_IN
        debris -> PopupStatus.DEBRIS
        else -> PopupStatus.UNFINISHED
    }
    // The check-in card hides the count label and progress bar. The other two cards show finished
    // of total, for example 2/4, with max set to tasks.size and progress set to finished.
    val popup = VModelPopup(
        currentStatus = popupStatus,
        cardHint = when (popupStatus) {
            PopupStatus.CHECK_IN -> "今日任务已完成，快去打卡吧"
            PopupStatus.DEBRIS -> plan.debris.content
            PopupStatus.UNFINISHED -> "完成今日全部任务才能打卡哦"
        },
        cardTaskNumLabel = if (popupStatus == PopupStatus.CHECK_IN) "" else "已完成 $finished/${tasks.size}",
        cardBtnLabel = when (popupStatus) {
            PopupStatus.CHECK_IN -> "去打卡"
            PopupStatus.DEBRIS -> "去看看"
            PopupStatus.UNFINISHED -> "继续学习"
        },
        cardIcon = context.getContextDrawable(R.drawable.biz_exam_plan_icon_home_check_success),
        max = tasks.size,
        progress = finished,
        progressVisible = popupStatus != PopupStatus.CHECK_IN,
        showAnimator = RotateXAnimation()
    )
    // isCheckedIn is true only for FINISHED_AND_CHECKED; debrisUrl is built from the plan id
    // whatever the card's status.
    return VModelDailyTaskWrapper(
        isCheckedIn = status == CheckinStatus.FINISHED_AND_CHECKED,
        dailyTasks = tasks,
        popup = popup,
        level = plan.level,
        debrisUrl = String.format(Locale.US, "https://web.learning.example/tp-camp/process/plans/%s/learning-process", plan.planId)
    )
}
