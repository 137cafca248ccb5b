/*
 * Lists the review sections of one section type and opens a chosen one for review. The Intent
 * built by newIntent carries the type and its name. onCreate reads them, titles the screen, builds
 * the SectionListView, wires retry and loads page 1 behind a full-screen indicator. The list view
 * fetches later pages through loadSections. A section tap fetches that training section and starts
 * TrainingTaskActivity in REVIEW mode. Every request is bound to the activity's destroy.
 */
package com.solvilix.biz.specialized.training.review.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.Mode
import com.solvilix.biz.specialized.training.common.api.model.ReviewSectionWrapper
import com.solvilix.biz.specialized.training.common.components.section.SectionListView
import com.solvilix.biz.specialized.training.common.components.section.VModelSectionWrapper
import com.solvilix.biz.specialized.training.review.list.mapper.toVModel
import com.solvilix.biz.specialized.training.task.TrainingTaskActivity
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_specialized_training_activity_review_list.*
import rx.Observable

class ReviewListActivity : BizActivity() {

    companion object {
        const val KEY_SECTION_TYPE = "key_section_type"
        const val KEY_SECTION_TYPE_NAME = "key_section_type_name"

        /**
         * onCreate needs both extras; it throws if the name is missing.
         */
        fun newIntent(context: Context, sectionType: Int, sectionTypeName: String): Intent {
            return Intent(context, ReviewListActivity::class.java).apply {
                putExtra(KEY_SECTION_TYPE, sectionType)
                putExtra(KEY_SECTION_TYPE_NAME, sectionTypeName)
            }
        }
    }

    /**
     * Set from the Intent in onCreate, then read again by retry, paging and the review screen's
     * labels.
     */
    private var sectionTypeName = ""
    private var sectionType = 0

    override fun findToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar_white)!!

    private lateinit var mCmpSectionList: SectionListView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_specialized_training_activity_review_list)
        if (intent != null) {
            // The !! makes a launch without KEY_SECTION_TYPE_NAME throw, while a missing type
            // falls back to 0.
            sectionTypeName = requireNotNull(intent).getStringExtra(KEY_SECTION_TYPE_NAME)!!
            sectionType = requireNotNull(intent).getIntExtra(KEY_SECTION_TYPE, 0)
            title = "$sectionTypeName"
            // The components must exist before the first fetch, because its success path writes
            // into mCmpSectionList.
            setupComponents()
            onCheckinSuccess()
            fetchReviewListData(sectionType, 1)
        }

    }

    /**
     * The indicator covers the screen until the response arrives. On failure it switches to its
     * failure state, and the retry set in onCheckinSuccess repeats this call for page 1.
     */
    private fun fetchReviewListData(sectionType: Int, page: Int) {
        indicator_wrapper.showIndicator()
        SpecializedTrainingApiService
                .getInstance(this@ReviewListActivity)
                .fetchReviewSections(sectionId = sectionType, page = page)
                .bindUntilDestroy(this@ReviewListActivity)
                .subscribeWithHandler(
                        onSuccess = { reviewSectionWrapper ->
                            indicator_wrapper.hideIndicator()
                            renderSections(reviewSectionWrapper)
                        },
                        onFailure = {
                            indicator_wrapper.showFailureIndicator()
                            ErrorToaster.showErrorToast(it)
                        })
    }

    /**
     * Registers the indicator's retry handler, which always reloads page 1 of the current
     * sectionType.
     */
    private fun onCheckinSuccess() {
       indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                fetchReviewListData(sectionType, 1)
            }
        })
    }

    private fun setupComponents() {
        this@ReviewListActivity.review_list_view_root.apply {
            // The list view asks for further pages through requestDataAction, and a tap yields a
            // section id and title.
            mCmpSectionList = SectionListView(
                    context = this@ReviewListActivity,
                    parent = this,
                    requestDataAction = { page ->
                        loadSections(sectionType, page)
                    },
                    sectionClickAction = { sectionId, sectionTitle ->
                        fetchReviewDetailData(sectionId, sectionTitle)
                    }
            )
        }
    }

    /**
     * Shows a blocking loading dialog while the full training section for sectionId is fetched,
     * and dismisses it on either outcome. On success it opens the task screen, passing
     * sectionTypeName as both classifyName and sectionTypeName.
     */
    private fun fetchReviewDetailData(sectionId: String, sectionTitle: String) {
        this@ReviewListActivity.showLoading()
        SpecializedTrainingApiService
                .getInstance(this@ReviewListActivity)
                .fetchTrainingSection(sectionId = sectionId)
                .bindUntilDestroy(this@ReviewListActivity)
                .subscribeWithHandler(
                        onSuccess = { trainingSection ->
                            this@ReviewListActivity.dismissLoading()
                            startActivity(TrainingTaskActivity.newIntent(context = this@ReviewListActivity,
                                    trainingSection = trainingSection,
                                    mode = Mode.REVIEW,
                                    classifyName = "$sectionTypeName",
                                    sectionTypeName = sectionTypeName))
                        },
                        onFailure = {
                            this@ReviewListActivity.dismissLoading()
                            ErrorToaster.showErrorToast(it)
                        })
    }

    /**
     * Unlike fetchReviewListData, this returns the mapped Observable without subscribing or
     * touching the indicator, leaving subscription to the caller.
     */
    private fun loadSections(sectionType: Int, page: Int): Observable<VModelSectionWrapper> {
        return SpecializedTrainingApiService
                .getInstance(this@ReviewListActivity)
                .fetchReviewSections(sectionId = sectionType, page = page)
                .flatMap {
                    // flatMap with just acts as a plain map here, converting each response with
                    // toVModel.
                    Observable.just(it.toVModel(this@ReviewListActivity))
                }
                .bindUntilDestroy(this@ReviewListActivity)
    }

    /**
     * Only the first page loaded by fetchReviewListData comes through here.
     */
    private fun renderSections(sections: ReviewSectionWrapper) {
        mCmpSectionList.bindViewModel(sections.toVModel(this@ReviewListActivity))
    }

}
