/*
 * Loads the sections of one paper and lists them, opening a detail screen when one is picked.
 * onCreate reads the paper id and title from the launch intent, builds the list component, wires
 * up retry and then fetches. The component must exist before any fetch returns, because
 * renderSections writes to it. Each fetch first shows loading. It then either hides the indicator
 * and renders, or shows the failure state with a toast.
 */
package com.solvilix.biz.exam.plan.paper.listen.section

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
import com.solvilix.biz.exam.plan.common.api.model.PaperSectionWrapper
import com.solvilix.biz.exam.plan.paper.listen.detail.ListenDetailActivity
import com.solvilix.biz.exam.plan.paper.listen.section.converters.buildSections
import com.solvilix.biz.exam.plan.paper.listen.section.components.section.SectionListComponent
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_exam_plan_activity_listen_section.*

class ListenSectionActivity : BizActivity() {

    private lateinit var mCmpSectionList: SectionListComponent
    // Stays empty until onCreate copies it from the intent. Every retry reuses it.
    private var paperId: String = ""

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_listen_section)
        if (intent != null) {
            title = requireNotNull(intent).getStringExtra(KEY_SECTION_TITLE)
            // The !! makes onCreate throw when the launch intent has no paper id extra.
            paperId = requireNotNull(intent).getStringExtra(KEY_PAPER_ID)!!
            setupComponents()
            setupFailureHandler()
            fetchPaperSectionWrapperData()
        }
    }

    // Runs on first load and again on each retry, with the same paperId both times.
    private fun fetchPaperSectionWrapperData() {
        indicator_wrapper.showLoading()
        ExamPlanApiService.getInstance(this)
                .fetchPaperSection(paperId)
                .bindUntilDestroy(this)
                .subscribeWithHandler(
                        onSuccess = {
                            indicator_wrapper.hideIndicator()
                            renderSections(it)
                        },
                        onFailure = {
                            indicator_wrapper.showFailure()
                            ErrorToaster.showErrorToast(it)
                        })
    }

    private fun renderSections(wrapper: PaperSectionWrapper) {
        mCmpSectionList.bindData(wrapper.buildSections(this))
    }

    private fun setupFailureHandler() {
        indicator_wrapper.setOnHandleFailureListener(object: FailureHandler {
            override fun onRetry() {
                fetchPaperSectionWrapperData()
            }
        })
    }

    // A chosen section opens the detail screen with every section id, every title and the index
    // picked, not just the one section.
    private fun setupComponents() {
        mCmpSectionList = SectionListComponent(this, listen_section_view_root) { sectionIds, titleList, currentIndex ->
            startActivity(ListenDetailActivity.createIntent(this, sectionIds, titleList, currentIndex))
        }
    }

    companion object {

        private const val KEY_PAPER_ID = "key_paper_id"
        private const val KEY_SECTION_TITLE = "key_section_title"

        /**
         * Stores both extras under the keys that onCreate reads back.
         */
        fun newIntent(context: Context, paperId: String, title: String): Intent {
            val intent = Intent(context, ListenSectionActivity::class.java)
            intent.putExtra(KEY_PAPER_ID, paperId)
            intent.putExtra(KEY_SECTION_TITLE, title)
            return intent
        }
    }
}
