/*
 * Shows the report for one training section. The section id comes from the launching intent, three
 * view components are built over their layout containers, and then the section is fetched and
 * drawn into them. A loading indicator wraps each fetch, and on failure its retry handler runs the
 * same fetch again. Each fetched section is kept so that the result list's tap handler can reopen
 * the task screen in review mode at the tapped question.
 */
package com.solvilix.biz.specialized.training.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.config.TrainingMode
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.Mode
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.report.components.circlechart.CircleChartComponent
import com.solvilix.biz.specialized.training.report.components.reportlabel.ReportLabelComponent
import com.solvilix.biz.specialized.training.report.components.resultlist.ResultListComponent
import com.solvilix.biz.specialized.training.report.mapper.toCircleChartModel
import com.solvilix.biz.specialized.training.report.mapper.toLabelModel
import com.solvilix.biz.specialized.training.report.mapper.toResultModels
import com.solvilix.biz.specialized.training.task.TrainingTaskActivity
import com.solvilix.ui.cview.indicator.FailureHandler

class TrainingReportActivity : BizActivity() {

    /**
     * Set once from the intent extra and reused by every fetch, including retries.
     */
    private var sectionId = ""

    /**
     * Starts as an empty section and is replaced by bindSection on each successful fetch; the
     * result tap handler reads it when a tap happens, so it sees the latest section.
     */
    private var section = TrainingSection()

    private lateinit var labelComponent: ReportLabelComponent

    private lateinit var circleChartComponent: CircleChartComponent

    private lateinit var resultListComponent: ResultListComponent

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.biz_specialized_training_activity_training_report)

        // Setup runs only when an intent is present, and that intent must carry KEY_SECTION_ID as
        // createIntent puts it, because the !! throws when the extra is absent.
        this.intent?.let {
            this.sectionId = it.getStringExtra(KEY_SECTION_ID)!!

            title = "练习报告"

            // Components must exist before the fetch starts, since bindSection writes into these
            // lateinit fields.
            setupComponents()

            // The retry listener is registered before the first fetch, so a failure on the first
            // request can already be retried.
            bindRetryListener()
            fetchReportTrainingData()
        }
    }

    /**
     * On retry the indicator runs the full fetch again, loading indicator included, with the same
     * sectionId.
     */
    private fun bindRetryListener() {
        findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.setOnHandleFailureListener(
                object : FailureHandler {
                    override fun onRetry() {
                        fetchReportTrainingData()
                    }
                }
        )
    }

    /**
     * Shows the loading indicator and requests the section. bindUntilDestroy ties the subscription
     * to this activity's lifecycle. On success the indicator is hidden before the components are
     * filled, and on failure the failure indicator is shown with its retry action.
     */
    private fun fetchReportTrainingData() {
        findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showIndicator()
        SpecializedTrainingApiService.getInstance(this)
                .fetchTrainingSection(this.sectionId)
                .bindUntilDestroy(this)
                .subscribeWithHandler(
                        onSuccess = {
                            findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.hideIndicator()
                            bindSection(it)
                        },
                        onFailure = {
                            findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showFailureIndicator()
                        }
                )
    }

    /**
     * Each component is given the activity as context and its own LinearLayout container from the
     * report layout.
     */
    private fun setupComponents() {
        labelComponent = ReportLabelComponent(this, findViewById<LinearLayout>(R.id.report_root_view_label)!!)
        circleChartComponent = CircleChartComponent(this, findViewById<LinearLayout>(R.id.report_root_view_circle_chart)!!)
        // Tapping a result reopens the section in review mode at that question
        resultListComponent = ResultListComponent(this, findViewById<LinearLayout>(R.id.report_root_view_result)!!) { index ->
            startActivity(TrainingTaskActivity.createIntent(
                    this,
                    this.section,
                    TrainingMode.label,
                    Mode.REVIEW,
                    TrainingMode.label + "训练",
                    index))
        }
    }

    /**
     * The section is stored first so that later taps use this data, and then each mapper output
     * goes to its component.
     */
    private fun bindSection(section: TrainingSection) {
        this.section = section
        labelComponent.render(section.toLabelModel(TrainingMode.label))
        circleChartComponent.bind(section.toCircleChartModel())
        resultListComponent.render(section.toResultModels())
    }

    companion object {
        const val KEY_SECTION_ID = "key_section_id"

        /**
         * Builds the only intent shape that onCreate accepts: the target activity plus the section
         * id under KEY_SECTION_ID.
         */
        fun createIntent(context: Context, sectionId: String): Intent {
            val intent = Intent(context, TrainingReportActivity::class.java)
            intent.putExtra(KEY_SECTION_ID, sectionId)
            return intent
        }
    }
}
