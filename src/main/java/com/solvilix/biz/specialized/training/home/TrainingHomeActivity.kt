/*
 * Shows the specialized training home screen, whose content comes from one daily-part request.
 * onCreate builds the part list and click handlers, starts the fetch and registers with the event
 * bus. Each fetch shows the loading state, then either stores level data in TrainingLevel and
 * binds the mapped parts, or shows a failure view whose retry fetches again. Tapping a part writes
 * its sequence and type name into the shared TrainingMode before the guide or report screen is
 * started. Any TrainingCommonBase event on the bus repeats the fetch, and the bus registration
 * ends in onDestroy.
 */
package com.solvilix.biz.specialized.training.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.utils.EventBusUtils
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.config.TrainingLevel
import com.solvilix.biz.specialized.training.common.config.TrainingMode
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.DailyPartWrapper
import com.solvilix.biz.specialized.training.common.base.TrainingCommonBase
import com.solvilix.biz.specialized.training.guide.TrainingGuideActivity
import com.solvilix.biz.specialized.training.home.components.parts.PartListAdapter
import com.solvilix.biz.specialized.training.home.mapper.toViewModels
import com.solvilix.biz.specialized.training.mistake.home.MistakesHomeActivity
import com.solvilix.biz.specialized.training.report.TrainingReportActivity
import com.solvilix.biz.specialized.training.review.home.ReviewHomeActivity
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_specialized_training_activity_training_home.*

/**
 * 类描述：专项训练首页
 */
class TrainingHomeActivity : BizActivity() {

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }
    // Assigned in setupComponents, which onCreate runs before the first fetch, so renderDailyParts
    // can use it once the request succeeds.
    private lateinit var mCmpTrainingParts: PartListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_specialized_training_activity_training_home)
        title = "专项训练"
        // Components must exist before fetchDailyTaskData starts, because the success path binds
        // data into mCmpTrainingParts.
        setupComponents()
        bindClickListeners()
        fetchDailyTaskData()

        EventBusUtils.register(this)
    }

    private fun fetchDailyTaskData() {
        // Loading is shown on every call, including retries and event-driven reloads, and is
        // replaced by content or failure when the request ends.
        indicator_wrapper.showLoading()
        // On success, TrainingLevel gets the level and the specializedTrainingId before the parts
        // are rendered. On failure, only the indicator switches to its failure view.
        SpecializedTrainingApiService.getInstance(this)
            .fetchDailyPart()
            .bindUntilDestroy(this)
            .subscribeWithHandler(onSuccess = { data ->
                indicator_wrapper.showContent()
                TrainingLevel.setLevel(data.level)
                TrainingLevel.label = data.specializedTrainingId
                renderDailyParts(data)
            }, onFailure = { t ->
                indicator_wrapper.showFailure()
            })
    }

    private fun bindClickListeners() {
        // Retry simply reruns the whole fetch, so the screen goes back through the loading state.
        indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                fetchDailyTaskData()
            }
        })
        home_view_review.setOnClickListener {
            startActivity(ReviewHomeActivity.createIntent(this))
        }
        home_view_mistakes.setOnClickListener {
            startActivity(MistakesHomeActivity.createIntent(this))
        }
    }

    private fun setupComponents() {
        home_tv_review.setFakeBold()
        home_tv_mistakes.setFakeBold()
        // Both section callbacks set TrainingMode's mode from sectionSequence and its label from
        // sectionTypeName before starting a screen with the sectionId. The first callback opens
        // the training guide and the second opens the report.
        mCmpTrainingParts = PartListAdapter(this, home_layout_training_parts, { sectionId, sectionTypeName, sectionSequence ->
            TrainingMode.setMode(sectionSequence)
            TrainingMode.label = sectionTypeName
            startActivity(TrainingGuideActivity.createIntent(this, sectionId))
        }, { sectionId, sectionTypeName, sectionSequence ->
            TrainingMode.setMode(sectionSequence)
            TrainingMode.label = sectionTypeName
            startActivity(TrainingReportActivity.createIntent(this, sectionId))
        }, {

        })
    }

    // toViewModels throws IllegalArgumentException if any section carries a status outside 0 to 3.
    private fun renderDailyParts(data: DailyPartWrapper) {
        mCmpTrainingParts.bindParts(data.toViewModels(this))
    }

    // Reached through the registration made in onCreate; any TrainingCommonBase event reloads the
    // daily parts and re-renders the list.
    fun onEventMainThread(event: TrainingCommonBase) {
        fetchDailyTaskData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so the destroyed activity stops receiving reload
        // events.
        EventBusUtils.unregister(this)
    }

    companion object {

        /**
         * Needs no extras, because the screen loads all its data itself after it starts.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, TrainingHomeActivity::class.java)
        }
    }
}
