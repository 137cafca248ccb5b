/*
 * Displays the lecture materials of one plan, whose id comes from the intent built by
 * createIntent. onCreate builds the sheets component, registers a retry on the indicator wrapper
 * and then starts the first fetch. Each fetch switches the wrapper to loading, then to content or
 * failure. A successful response is converted to view models and rendered, and tapping a sheet
 * opens its URL in a web page.
 */
package com.solvilix.biz.exam.plan.lecture

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.LectureSheetWrapper
import com.solvilix.biz.exam.plan.lecture.components.sheets.LectureSheetsComponent
import com.solvilix.biz.exam.plan.lecture.sheetmodel.toViewModels
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener

class LectureSheetActivity : BizActivity() {
    private lateinit var mCmpLectureSheets: LectureSheetsComponent
    /**
     * Empty until onCreate copies the plan id out of the intent extra.
     */
    private var planId: String = ""

    companion object LectureSheetNavigator {
        fun createIntent(context: Context, planId: String): Intent {
            return Intent(context, LectureSheetActivity::class.java).apply {
                // onCreate reads this extra under the same key string, so both places must change
                // together.
                putExtra("key_plan_id", planId)
            }
        }
    }

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_lecture_sheet)
        // If the intent is null, nothing is set up and the screen keeps only its bare layout.
        if (intent != null) {
            title = "讲义资料"
            // Throws NullPointerException when the activity was started without this extra.
            planId = requireNotNull(intent).getStringExtra("key_plan_id")!!
            // Must run before fetchLectureSheets, because showLectureSheets uses the lateinit
            // component.
            setupComponents()
            onCheckinSuccess()
            fetchLectureSheets()
        }
    }

    private fun onCheckinSuccess() {
        // Each failure retry runs the full fetch again, including the loading state.
        findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.setOnHandleFailureListener(IndicatorWrapper.FailureListener {
            fetchLectureSheets()
        })
    }

    private fun fetchLectureSheets() {
        findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showLoading()
        // The subscription is tied to this activity's lifecycle until it is destroyed. On failure,
        // the wrapper shows its failure view and the error is shown as a toast.
        ExamPlanApiService.getInstance(this).fetchLectureSheet(planId).bindUntilDestroy(this).subscribeWithHandler(onSuccess = {
            findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showContent()
            showLectureSheets(it)
        }, onFailure = {
            findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showFailure()
            ErrorToaster.showErrorToast(it)
        })
    }

    private fun showLectureSheets(response: LectureSheetWrapper) {
        mCmpLectureSheets.render(response.toViewModels(this))
    }

    private fun setupComponents() {
        // The tap callback uses only the sheet URL and ignores the title.
        mCmpLectureSheets = LectureSheetsComponent(context = this,
            parent = findViewById(R.id.lecture_sheets_view_root)!!) { sheetUrl, title ->
            startActivity(WebPageIntentBuilder(this@LectureSheetActivity).setUrl(sheetUrl)
                .setHandler(DefaultWebViewListener::class.java).build())
        }
    }
}
