/*
 * Shows the check-in screen for the user's current plan: it restores the plan id and level saved
 * by PlanStore, asks the server to create a check-in, and either binds the result into a
 * CheckinComponent or hands off to a web page. When the cached plan is unusable it first resolves
 * the plan online and caches it, so a later retry or launch makes the direct request. The
 * indicator moves between loading, content and failure, and its retry repeats the whole request.
 */
package com.solvilix.biz.exam.plan.checkin.checkin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.formatDate
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.activity.ExamPlanWebViewListener
import com.solvilix.biz.exam.plan.checkin.checkin.components.checkin.CheckinComponent
import com.solvilix.biz.exam.plan.checkin.checkin.url.createCheckin
import com.solvilix.biz.exam.plan.common.api.CheckinApiService
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.CheckinStatus
import com.solvilix.biz.exam.plan.common.helper.PlanStore
import com.solvilix.biz.misc.image.TraceHelper
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.ui.cview.indicator.FailureHandler
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.biz_exam_plan_activity_checkin.*
import rx.Observable

class CheckinActivity : BizActivity() {

    companion object {

        @JvmStatic
        fun createIntent(context: Context, bizType: String = "biz_type_test_prepare"): Intent {
            // The biz type is only stored as an extra under 'key_biz_type'; onCreate here does not
            // read it back.
            return Intent(context, CheckinActivity::class.java).apply { putExtra("key_biz_type", bizType) }
        }
    }

    private var planId: String = ""
    /**
     * Zero, like a blank planId, marks the cached plan as unusable and triggers the online lookup.
     */
    private var level: Int = 0

    private lateinit var checkInComponent: CheckinComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.biz_exam_plan_activity_checkin)

        intent?.let {
            PlanStore.loadPlan(this).let {
                planId = it.first
                level = it.second
            }
            // The component must exist before loadCheckinStatus runs, because showStatus binds
            // into it and onDestroy destroys it.
            onCheckinSuccess()
            setupFailureListener()
            loadCheckinStatus()
        }
    }

    private fun onCheckinSuccess() {
        checkInComponent = CheckinComponent(this, parent = check_in_view_root)
    }

    private fun loadCheckinStatus() {
        indicator_wrapper.showLoading()

        requestCheckinStatus()
                .bindUntilDestroy(this)
                .subscribeWithHandler(
                        onSuccess = {
                            indicator_wrapper.showContent()
                            showStatus(it)
                        },
                        onFailure = {
                            indicator_wrapper.showFailure()
                            ErrorToaster.showErrorToast(it)
                        }
                )
    }

    private fun requestCheckinStatus(): Observable<CheckinStatus> {
        return when {
            // Fallback chain: entrance info gives a plan id, the camp plan for that id gives the
            // final plan id and level, which go into the fields and PlanStore before the check-in
            // is created.
            planId.isBlank() || level == 0 -> {
                TraceHelper.traceEvent(tag, "planId and level is invalid, fail back to request online!")
                ExamPlanApiService.getInstance(this)
                        .fetchEntranceInfo()
                        .flatMap { ExamPlanApiService.getInstance(this).fetchCampUserPlan(it.planId) }
                        .flatMap {
                            planId = it.planId
                            level = it.level
                            PlanStore.savePlan(this, planId, level)
                            CheckinApiService.getInstance(this).createCheckin(planId)
                        }
            }
            else -> CheckinApiService.getInstance(this).createCheckin(planId)
        }
    }

    private fun showStatus(status: CheckinStatus) {
        // Status 2 binds the check-in into the component; 0 opens a web page and closes this
        // screen; any other value leaves the content shown with nothing bound.
        when (status.status) {
            2 -> {
                checkInComponent.bind(status.createCheckin(this, planId))
            }
            0 -> {
                // Example: planId 'p1' and level 3 fill the query as plan_id=p1&level=3, followed
                // by today's date from formatDate.
                val idUrl = String.format(
                        Locale.US,
                        "https://web.vocab-app.example/tp-camp/process/oops?plan_id=%s&level=%s&date=%s",
                        planId,
                        "$level",
                        Date().formatDate()
                )
                // ExamPlanWebViewListener is set as the page's handler so native-app links inside
                // it open the matching screens.
                startActivity(WebPageIntentBuilder(this)
                        .setUrl(idUrl)
                        .setHandler(ExamPlanWebViewListener::class.java)
                        .build()
                )
                // This screen closes so that going back from the web page does not return to it.
                finish()
            }
            else -> {
                // nothing to do
            }
        }

    }

    private fun setupFailureListener() {
        indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                // Retry reruns the full request, including the online plan lookup if the cached
                // plan is still unusable.
                loadCheckinStatus()
            }
        })
    }

    override fun onDestroy() {
        // Releases the component created in onCreate before the activity itself is torn down.
        checkInComponent.destroy()
        super.onDestroy()
    }
}
