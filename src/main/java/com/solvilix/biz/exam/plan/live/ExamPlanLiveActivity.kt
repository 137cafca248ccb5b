/*
 * Shows the camp live list: on creation it wires the list component and a retry listener, then
 * requests the list from the API service, moving the indicator wrapper between loading, content
 * and failure. A successful response is mapped to view models and rendered. A failure shows the
 * failure state and an error toast, and a retry from the failure state repeats the same request.
 */
package com.solvilix.biz.exam.plan.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.exam.plan.common.api.model.CampLiveWrapper
import com.solvilix.biz.exam.plan.live.mapper.CampLiveMapper
import com.solvilix.biz.exam.plan.live.components.list.LiveListComponent
import com.solvilix.biz.common.cview.IndicatorWrapper.FailureListener
import kotlinx.android.synthetic.main.biz_exam_plan_activity_exam_plan_live.*

class ExamPlanLiveActivity : BizActivity() {

    // The non-null assertion throws if the layout lacks this toolbar.
    override fun getToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar_white)!!

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ExamPlanLiveActivity::class.java)
        }
    }

    private lateinit var mCmpLiveList: LiveListComponent


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_exam_plan_live)
        title = "直播LIVE"

        // The component and listener must exist before the fetch, since its success path renders
        // into mCmpLiveList.
        setupComponents()
        setupFailureListener()
        fetchCampLiveListData()
    }

    private fun fetchCampLiveListData() {
        // Loading is shown before the request starts; success hides it, and failure switches to
        // the failure state.
        indicator_wrapper.showLoading()

        val reqFetchList = ExamPlanApiService.getInstance(this).fetchCampLiveList()
        val req = reqFetchList.bindUntilDestroy(this)

        req.subscribeWithHandler({ liveListWrapper ->
            indicator_wrapper.hideLoading()
            updateLiveList(liveListWrapper)
        }, { e ->
            indicator_wrapper.showFailure()
            ErrorToaster.showErrorToast(e)
        })
    }

    private fun setupFailureListener() {
        indicator_wrapper.setOnHandleFailureListener(object : FailureListener {
            override fun onHandleFailure() {
                // A retry reruns the whole fetch, so loading is shown again.
                fetchCampLiveListData()
            }
        })
    }

    private fun setupComponents() {
        mCmpLiveList = LiveListComponent(this, live_list_view_root,
                onClickHistoryListener = {},
                onClickRepeatListener = {},
                onClickPlanPreviewListener = {},
                onClickLiveListener = {})
    }

    private fun updateLiveList(liveListWrapper: CampLiveWrapper) {
        // Mapping to view models happens here, so the component only receives display data.
        val vmodels = CampLiveMapper.toViewModels(liveListWrapper)
        mCmpLiveList.render(vmodels)
    }
}
