/*
 * Shows the paper-set home screen for one plan, identified by the plan id that createIntent puts
 * in the launch intent. onCreate reads that id, builds PaperHomeComponent with callbacks that
 * start other screens, registers a retry handler, then loads the data. Loading switches
 * indicator_wrapper to its loading state. On success it shows the content, maps PaperSets into
 * VModelPaperHome and binds it to the component; on failure it shows the failure state and an
 * error toast. The component must exist before any result arrives, so setupComponents has to run
 * before fetchPaperSetsData.
 */
package com.solvilix.biz.exam.plan.paper.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.course.intent.CourseIntentFactory
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.PaperSets
import com.solvilix.biz.exam.plan.common.helper.CampTraceHelper
import com.solvilix.biz.exam.plan.paper.home.components.paperhome.PaperHomeComponent
import com.solvilix.biz.exam.plan.paper.home.mapper.toVModelPaperHome
import com.solvilix.biz.exam.plan.paper.listen.list.ListenPaperListActivity
import com.solvilix.biz.exam.plan.paper.video.VideoAnalysisActivity
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_exam_plan_activity_cet_paper_home.*

class CetPaperHomeActivity : BizActivity() {

    // Stays empty until onCreate reads the launch extra; it is later sent with every fetch and
    // with the video-click trace event.
    private var planId: String = ""
    // Assigned in setupComponents, which onCreate calls before the first fetch, so renderPaperSets
    // always finds it set.
    private lateinit var mCmpPaperHome: PaperHomeComponent

    companion object Launcher {
        fun createIntent(context: Context, planId: String) : Intent {
            return Intent(context, CetPaperHomeActivity::class.java).apply {
                // This key must match the one onCreate reads.
                putExtra("key_plan_id", planId)
            }
        }
    }

    override fun findToolbar(): Toolbar {
        // The non-null assertion throws if the layout has no view with this id.
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_cet_paper_home)
        title = "做真题"
        intent?.let {
            // The non-null assertion throws when the activity is started without this extra, so
            // launching goes through createIntent.
            this.planId = it.getStringExtra("key_plan_id")!!
            // Components and the retry handler are set up before the fetch, so a fast response or
            // failure finds both ready.
            setupComponents()
            bindFailureListener()
            fetchPaperSetsData()
        }
    }

    private fun fetchPaperSetsData() {
        indicator_wrapper.showLoading()
        // Each call sends a new request; the retry handler calls this method again after a
        // failure.
        ExamPlanApiService.getInstance(this).fetchCetPaperSets(planId).bindUntilDestroy(this).subscribeWithHandler(
            onSuccess = {
                indicator_wrapper.showContent()
                renderPaperSets(it)
            },
            onFailure = {
                indicator_wrapper.showFailure()
                ErrorToaster.showErrorToast(it)
            }
        )
    }

    private fun bindFailureListener() {
        indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                // Retrying reruns the full load, so the loading state appears again before the new
                // result.
                fetchPaperSetsData()
            }
        })
    }

    private fun setupComponents() {
        // Each action lambda builds an intent and starts it; the component decides when each one
        // is invoked and supplies its arguments.
        mCmpPaperHome = PaperHomeComponent(
            context = this,
            parent = paper_home_view_root,
            paperListAction = { title, paperSetsId ->
                ListenPaperListActivity.createIntent(this, title, paperSetsId).also { startActivity(it) }
            },
            videoAnalysisAction = { title, videoId ->
                VideoAnalysisActivity.createIntent(this, title, videoId).also { startActivity(it) }
            },
            checkGradeAction = {
                WebPageIntentBuilder(this)
                    .setUrl("https://web.example/tp-camp/exam-assistant/estimate")
                    .setHandler(DefaultWebViewListener::class.java)
                    .build().also {
                        startActivity(it)
                    }
            },
            guideVideoAction = { videoUrls, coverUrls, videoTitle ,videoIntro,videoIntroTitle ->
                CampTraceHelper.traceCampEvent(this, "video_click", planId)
                startActivity(
                    ServiceRegistry.getInstance()
                        .get(CourseIntentFactory::class.java)
                        ?.buildMultiIntent(this, videoUrls, coverUrls, videoTitle ,videoIntro,videoIntroTitle)
                )
            }
        )
    }

    private fun renderPaperSets(paperSets: PaperSets) {
        // The mapper needs a Context to resolve the highlight colour for the paper count.
        mCmpPaperHome.bindViewModel(paperSets.toVModelPaperHome(this))
    }

}
