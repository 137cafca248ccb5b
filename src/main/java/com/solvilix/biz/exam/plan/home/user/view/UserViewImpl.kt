/*
 * Builds the user page from one inflated layout and three component holders (profile, extra
 * features, mine zone). Each holder is wired with click callbacks that start activities. The
 * constructor inflates the layout, and the init block creates the holders at once, so they exist
 * before any showExamPlan call. showExamPlan turns the user plan into one model per holder and
 * pushes it to each. Most callbacks open a web page through WebPageIntentBuilder, with
 * ExamPlanWebViewListener as handler. The rest open native screens, or intents looked up from
 * ServiceRegistry.
 */
package com.solvilix.biz.exam.plan.home.user.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.broadcast.sdk.IntentFactory
import com.solvilix.biz.common.mvp3.SBMvpView
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.activity.ExamPlanWebViewListener
import com.solvilix.biz.exam.plan.common.helper.CampTraceHelper
import com.solvilix.biz.exam.plan.download.DownloadVideoActivity
import com.solvilix.biz.exam.plan.home.thiz.viewmodel.VModelExamPlanWrapper
import com.solvilix.biz.exam.plan.home.user.presenter.UserEventListener
import com.solvilix.biz.exam.plan.home.user.view.a.toExtraFeature
import com.solvilix.biz.exam.plan.home.user.view.a.toMineZone
import com.solvilix.biz.exam.plan.home.user.view.a.toProfile
import com.solvilix.biz.exam.plan.home.user.view.components.extrafeature.ExtraFeatureViewHolder
import com.solvilix.biz.exam.plan.home.user.view.components.minezone.MineZoneViewHolder
import com.solvilix.biz.exam.plan.home.user.view.components.profile.ProfileHolder
import com.solvilix.biz.exam.plan.lecture.LectureSheetActivity
import com.solvilix.biz.exam.plan.paper.home.CetPaperHomeActivity
import com.solvilix.biz.feedback.sdk.FeedbackSdk
import com.solvilix.biz.web.WebPageIntentBuilder

/**
 * The activity passed in is both the inflation context and the starter of every navigation below.
 */
class UserViewImpl(activity: Activity) : SBMvpView<UserEventListener>(activity),
    IUserView {

    /**
     * 内部组件
     */
    private lateinit var mCmpProfile: ProfileHolder

    /**
     * Like mCmpProfile, these holders are lateinit but assigned in setupComponents during init, so
     * they are set before any other method runs.
     */
    private lateinit var mCmpExtraFeature: ExtraFeatureViewHolder

    private lateinit var mCmpMineZone: MineZoneViewHolder

    /**
     * 根布局
     */
    private val mViewRoot =
        LayoutInflater.from(activity).inflate(R.layout.biz_exam_plan_layout_user, null)

    /**
     * Runs after the mViewRoot initializer, because it is declared later, so the child lookups in
     * setupComponents find an inflated tree.
     */
    init {
        setupComponents()
    }

    /**
     * Exposes the inflated root so a host can place this page in its own hierarchy.
     */
    fun getRootView(): View = mViewRoot

    private fun setupComponents() {
        // The profile holder gets two callbacks: one opens a URL in the exam web layout, the other
        // traces a learning progress click and then opens its URL in the learning progress layout.
        // The !! fails here if a container id is missing from the layout.
        mCmpProfile = ProfileHolder(activity,
            mViewRoot.findViewById<LinearLayout>(R.id.user_mine_profile_view_root)!!, {
                activity.startActivity(
                    WebPageIntentBuilder(activity)
                        .setUrl(it)
                        .setLayout(R.layout.biz_exam_plan_activity_exam_web)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build()
                )
            }, { url, planId ->
                //点击学习进展
                CampTraceHelper.traceCampEvent(
                    activity,
                    "learning_process_click",
                    planId)
                activity.startActivity(
                    WebPageIntentBuilder(activity)
                        .setUrl(url)
                        .setLayout(R.layout.biz_exam_plan_activity_learning_progress)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build()
                )
            })

        // Three callbacks: a grammar helper URL that is traced and then opened in the exam web
        // layout, a plan id sent to CetPaperHomeActivity, and a plan id passed to the
        // IntentFactory from ServiceRegistry.
        mCmpExtraFeature = ExtraFeatureViewHolder(activity,
            mViewRoot.findViewById<LinearLayout>(R.id.user_extra_feature_view_root)!!,
            { url, planId ->
                CampTraceHelper.traceCampEvent(
                    activity,
                    "grammar_helper_click",
                    planId)
                activity.startActivity(
                    WebPageIntentBuilder(activity)
                        .setUrl(url)
                        .setLayout(R.layout.biz_exam_plan_activity_exam_web)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build()
                )
            }, { planId ->
                activity.startActivity(
                    CetPaperHomeActivity.createIntent(
                        activity,
                        planId
                    )
                )
            }, { planId ->
                activity.startActivity(
                    ServiceRegistry.getInstance().get(IntentFactory::class.java)
                        .createIntent(activity, planId)
                )
            })

        // Six callbacks, in order: two URLs opened in the exam web layout (the first for the
        // course list), cache management through DownloadVideoActivity, lecture sheets for the
        // value passed back, feedback through FeedbackSdk's main intent, and a scholarship URL in
        // the web layout.
        mCmpMineZone = MineZoneViewHolder(
            activity,
            mViewRoot.findViewById<LinearLayout>(R.id.user_mine_zone_view_root)!!,
            { url ->
                //课程列表
                activity.startActivity(
                    WebPageIntentBuilder(activity)
                        .setUrl(url)
                        .setLayout(R.layout.biz_exam_plan_activity_exam_web)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build()
                )
            },
            { url ->
                activity.startActivity(
                    WebPageIntentBuilder(activity)
                        .setUrl(url)
                        .setLayout(R.layout.biz_exam_plan_activity_exam_web)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build()
                )
            },
            {
                //缓存管理
                activity.startActivity(
                    DownloadVideoActivity.createIntent(activity)
                )
            },
            {
                //课件
                activity.startActivity(
                    LectureSheetActivity.createIntent(activity, it)
                )
            },
            {
                //问题反馈
                activity.startActivity(
                    ServiceRegistry.getInstance().get(FeedbackSdk::class.java)
                        ?.createMainIntent(activity)
                )
            },
            {
                   //奖学金
                activity.startActivity(
                    WebPageIntentBuilder(activity)
                        .setUrl(it)
                        .setLayout(R.layout.biz_exam_plan_activity_exam_web)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build()
                )
            }
        )
    }

    /**
     * Reads only userPlan from the wrapper and converts it three ways, one model per holder. Each
     * call binds the holders again with fresh models, in profile, extra feature, mine zone order.
     */
    override fun showExamPlan(examPlanData: VModelExamPlanWrapper) {
        val plan = examPlanData.userPlan
        mCmpProfile.bind(plan.toProfile(activity))
        mCmpExtraFeature.setViewModel(plan.toExtraFeature())
        mCmpMineZone.setViewModel(plan.toMineZone())
    }


}
