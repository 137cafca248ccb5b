/*
 * Loads review parts from the training API and lists them, opening a ReviewListActivity for the
 * part the user picks. onCreate sets the layout, builds the parts component, wires up retry and
 * then starts the first fetch. Each fetch shows loading in the indicator wrapper, then shows
 * either the content with the rendered parts or a failure state with an error toast. Retry repeats
 * the same fetch.
 */
package com.solvilix.biz.specialized.training.review.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.ReviewPartWrapper
import com.solvilix.biz.specialized.training.review.home.components.reviewparts.ReviewPartsComponent
import com.solvilix.biz.specialized.training.review.home.mapper.toViewModels
import com.solvilix.biz.specialized.training.review.list.ReviewListActivity
import com.solvilix.ui.cview.indicator.FailureHandler

class ReviewHomeActivity : BizActivity() {

    /**
     * Set in setupComponents; renderParts relies on it being set before any fetch result arrives.
     */
    private lateinit var reviewPartsComponent: ReviewPartsComponent

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_specialized_training_activity_review_training)
        setTitle("练习回顾")
        // The components are built before the fetch, so even a quick success never reaches an
        // unset reviewPartsComponent.
        setupComponents()
        setupFailureHandler()
        fetchReviewPartWrapperData()
    }

    private fun setupComponents() {
        // The parts go into the review_home_layout_parts container. The click callback receives a
        // list id and a title and passes both to ReviewListActivity.newIntent.
        reviewPartsComponent = ReviewPartsComponent(
            this,
            findViewById<LinearLayout>(R.id.review_home_layout_parts)!!
        ) { listId, title ->
            startActivity(ReviewListActivity.newIntent(this, listId, title))
        }
    }

    private fun setupFailureHandler() {
        // Retry reruns the full fetch, including the loading state.
        findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.setOnHandleFailureListener(object :
            FailureHandler {
            override fun onRetry() {
                fetchReviewPartWrapperData()
            }

        })
    }

    private fun fetchReviewPartWrapperData() {
        findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showLoading()
        SpecializedTrainingApiService.getInstance(this).fetchReviewPart().bindUntilDestroy(this)
            .subscribeWithHandler(
                onSuccess = {
                    findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showContent()
                    renderParts(it)
                },
                onFailure = {
                    findViewById<IndicatorWrapper>(R.id.indicator_wrapper)!!.showFailure()
                    ErrorToaster.showErrorToast(it)
                })
    }

    private fun renderParts(wrapper: ReviewPartWrapper) {
        reviewPartsComponent.showParts(wrapper.toViewModels())
    }

    /**
     * createIntent builds an explicit intent with no extras, because this screen fetches all of
     * its data itself.
     */
    companion object IntentFactory {
        fun createIntent(context: Context): Intent {
            return Intent(context, ReviewHomeActivity::class.java)
        }
    }

}
