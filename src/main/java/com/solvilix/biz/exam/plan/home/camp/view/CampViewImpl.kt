/*
 * Builds the camp home screen by inflating one layout and wrapping its sections in component
 * holders: banner, notice, check score, desk mate and daily tasks. Each holder gets a click
 * callback here that opens the matching screen, usually a web page with the exam web layout and
 * ExamPlanWebViewListener as handler. After construction, showPlan turns the plan wrapper into one
 * view model per section and binds them in turn. The daily tasks component can also ask for a
 * guide overlay, which hides the task content until the user leaves the guide.
 */
package com.solvilix.biz.exam.plan.home.camp.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.solvilix.biz.base.ktx.getBoolean
import com.solvilix.biz.base.ktx.runOnce
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.UserStore
import com.solvilix.biz.common.mvp3.SBMvpView
import com.solvilix.biz.exam.plan.R2
import com.solvilix.biz.exam.plan.activity.ExamPlanWebViewListener
import com.solvilix.biz.exam.plan.checkin.checkin.CheckinActivity
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import com.solvilix.biz.exam.plan.common.helper.AppLauncher
import com.solvilix.biz.exam.plan.common.helper.CampTraceHelper
import com.solvilix.biz.exam.plan.common.helper.TargetGuideOverlay
import com.solvilix.biz.exam.plan.course.CourseVideoActivity
import com.solvilix.biz.exam.plan.entrance.word.ExamPlanWordActivity
import com.solvilix.biz.exam.plan.home.camp.presenter.CampEventListener
import com.solvilix.biz.exam.plan.home.camp.view.builders.buildBanner
import com.solvilix.biz.exam.plan.home.camp.view.builders.buildCheckScore
import com.solvilix.biz.exam.plan.home.camp.view.builders.buildDailyTasks
import com.solvilix.biz.exam.plan.home.camp.view.builders.buildDeskMate
import com.solvilix.biz.exam.plan.home.camp.view.builders.toTabloid
import com.solvilix.biz.exam.plan.home.camp.view.components.banner.BannerViewHolder
import com.solvilix.biz.exam.plan.home.camp.view.components.checkscore.CheckScoreViewHolder
import com.solvilix.biz.exam.plan.home.camp.view.components.dailytasks.DailyTasksView
import com.solvilix.biz.exam.plan.home.camp.view.components.deskmate.DeskMateViewHolder
import com.solvilix.biz.exam.plan.home.camp.view.components.tabloid.TabloidViewHolder
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper
import com.solvilix.biz.specialized.training.launcher.TrainingLauncher
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.util.DensityUtil

class CampViewImpl(activity: Activity) :
        SBMvpView<CampEventListener>(activity),
        CampView {

    /**
     * Inflated with no parent, so the caller takes it through getRootView and attaches it;
     * showGuide also casts it to ScrollView, so the layout's root must be one.
     */
    private val rootView: View

    // ui状态组件
    private lateinit var bannerComponent: BannerViewHolder
    /**
     * Like the other lateinit holders, this is assigned only in setupComponents, which init runs,
     * so showPlan can bind without checks.
     */
    private lateinit var tabloidComponent: TabloidViewHolder
    private lateinit var checkScoreComponent: CheckScoreViewHolder
    private lateinit var deskMateComponent: DeskMateViewHolder
    private lateinit var dailyTasksComponent: DailyTasksView

    init {
        // Inflation has to come first, because every holder is built around a child found in this
        // root view.
        rootView = LayoutInflater.from(activity).inflate(R2.Layout2.biz_exam_plan_layout_camp, null)
        setupComponents()
    }

    companion object

    /**
     * Each findViewById is forced with !!, so a missing id fails at construction rather than on
     * first bind.
     */
    private fun setupComponents() {
        // 学习卡片
        bannerComponent = BannerViewHolder(activity,
                rootView.findViewById<LinearLayout>(R2.Id.camp_banner_view_root)!!)
        { studyCardUrl ->
            activity.startActivity(WebPageIntentBuilder(activity)
                    .setUrl(studyCardUrl)
                    .setLayout(R2.Layout2.biz_exam_plan_activity_exam_web)
                    .setHandler(ExamPlanWebViewListener::class.java)
                    .build())
        }
        // 通知
        tabloidComponent = TabloidViewHolder(activity,
                rootView.findViewById<LinearLayout>(R2.Id.camp_tabloid_view_root)!!)
        { tabloidUrl ->
            activity.startActivity(WebPageIntentBuilder(activity)
                    .setUrl(tabloidUrl)
                    .setLayout(R2.Layout2.biz_exam_plan_activity_exam_web)
                    .setHandler(ExamPlanWebViewListener::class.java)
                    .build())
        }
        // 机考
        checkScoreComponent = CheckScoreViewHolder(activity,
                rootView.findViewById<LinearLayout>(R2.Id.camp_tabloid_view_root)!!,
                false) { checkScoreUrl ->
            activity.startActivity(WebPageIntentBuilder(activity)
                    .setUrl(checkScoreUrl)
                    .setLayout(R2.Layout2.biz_exam_plan_activity_exam_web)
                    .setHandler(ExamPlanWebViewListener::class.java)
                    .build())
        }
        // 督学
        deskMateComponent = DeskMateViewHolder(activity, rootView.findViewById<LinearLayout>(R2.Id.camp_deskmate_view_root)!!)
        { deskMateUrl, planId ->
            CampTraceHelper.traceCampEvent(activity, "icon_more_click", planId)
            // The click is traced with the plan id before the desk mate page opens.
            activity.startActivity(WebPageIntentBuilder(activity)
                    .setUrl(deskMateUrl)
                    .setLayout(R2.Layout2.biz_exam_plan_activity_exam_web)
                    .setHandler(ExamPlanWebViewListener::class.java)
                    .build())
        }
        // 每日任务
        dailyTasksComponent = DailyTasksView(
                activity, rootView.findViewById<LinearLayout>(R2.Id.camp_daily_tasks_view_root)!!,
                // startTrainingCallback
                {
                    // The launcher is looked up from the registry on each tap, not kept in a
                    // field.
                    activity.startActivity(ServiceRegistry.getInstance().get(TrainingLauncher::class.java).createIntent(activity))
                },
                // startWordCallback
                { level ->
                    AppLauncher.launchTargetApp(activity, "com.solvilix.words") {
                        // Takes the level passed by the daily tasks component, unchanged.
                        activity.startActivity(ExamPlanWordActivity.createIntent(activity, level))
                    }
                },
                // startCourseCallback
                { taskId ->
                    activity.startActivity(CourseVideoActivity.createIntent(activity, taskId))
                },
                // startDebrisCallback
                { debrisUrl ->
                    activity.startActivity(WebPageIntentBuilder(activity)
                            .setUrl(debrisUrl)
                            .setLayout(R2.Layout2.biz_exam_plan_activity_learning_progress)
                            .setHandler(ExamPlanWebViewListener::class.java)
                            .build())
                },
                // startCheckinActivity
                { activity.startActivity(CheckinActivity.createIntent(activity)) },
                // 引导
                { showGuide(it) }
        )
    }

    fun getRootView() = rootView

    /**
     * The components are bound one after another from the same wrapper; only desk mate and daily
     * tasks read the whole wrapper.
     */
    override fun showPlan(examPlanWrapper: VModelExamPlanWrapper) {
        val userPlan = examPlanWrapper.userPlan
        val bannerVModel = buildBanner(userPlan, activity)
        bannerComponent.bind(bannerVModel)

        val noticeWrapper = examPlanWrapper.noticeWrapper
        val tabloidVModel = noticeWrapper.toTabloid(activity)
        tabloidComponent.bind(tabloidVModel)

        val checkScoreVModel = buildCheckScore(examPlanWrapper.userPlan)
        checkScoreComponent.bind(checkScoreVModel)

        val deskMateVModel = buildDeskMate(examPlanWrapper,
                activity, examPlanWrapper.checkInStatus.status == CheckinStatus.FINISHED_AND_CHECKED)
        deskMateComponent.bind(deskMateVModel)

        val dailyTaskVModel = buildDailyTasks(examPlanWrapper, activity)
        dailyTasksComponent.bindViewModel(dailyTaskVModel)
    }

    /**
     * Called back by the daily tasks component with the target's top margin in pixels.
     */
    private fun showGuide(marginTopGuideHomeExit: Int) {
        // Posting defers the overlay until the view is laid out, so the check below it runs before
        // this block does.
        rootView.post {
            val overLay = TargetGuideOverlay()
            overLay.attachTo(activity, R2.Layout2.biz_exam_plan_layout_guide_home,
                    R2.Id.guide_home_iv_exit, {
                dailyTasksComponent.setContentVisible(true)
                (rootView as ScrollView).fullScroll(ScrollView.FOCUS_DOWN)
            }, {
                dailyTasksComponent.setContentVisible(true)
                (rootView as ScrollView).fullScroll(ScrollView.FOCUS_DOWN)
            })

            // For example, 300 + a status bar of 72 + a toolbar of 168 / 2 gives 456. This
            // requires the activity to be a BizActivity; the cast fails otherwise.
            overLay.setTargetTopMargin(marginTopGuideHomeExit + /*gap*/ DensityUtil.getStatusBarHeight(activity) + (activity as BizActivity).toolbarHeight / 2)

            // the guide is shown only once per user
            activity.runOnce("IS_FIRST_SHOW_GUIDE_${UserStore.getUserIdString(activity)}") {
                // Content is hidden while the overlay shows and comes back through either overlay
                // callback.
                dailyTasksComponent.setContentVisible(false)
                overLay.show()
            }
        }

        // Read when showGuide is called, before the posted block runs, so it reflects a guide that
        // was recorded as shown on an earlier call.
        if (activity.getBoolean("IS_FIRST_SHOW_GUIDE_${UserStore.getUserIdString(activity)}")) {
            // Once the key is true, the task content is made visible without waiting for the
            // overlay.
            dailyTasksComponent.setContentVisible(true)
        }

    }
}
