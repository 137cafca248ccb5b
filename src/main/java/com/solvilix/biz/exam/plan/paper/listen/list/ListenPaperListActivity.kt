/*
 * Lists the listening papers of one paper set. onCreate reads the title and set id from the intent
 * built by createIntent, wires up the list component and the retry handler, then loads the list.
 * Each load shows a loading state, then either shows the content and renders the mapped papers or
 * shows the failure state with an error toast. Retry repeats the same load, and choosing a paper
 * opens the section screen with that paper's id and title.
 */
package com.solvilix.biz.exam.plan.paper.listen.list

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
import com.solvilix.biz.exam.plan.common.api.model.PaperListWrapper
import com.solvilix.biz.exam.plan.paper.listen.list.mapper.toPaperItems
import com.solvilix.biz.exam.plan.paper.listen.list.components.paperlist.PaperListComponent
import com.solvilix.biz.exam.plan.paper.listen.section.ListenSectionActivity
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_exam_plan_activity_listen_paper_list.*

class ListenPaperListActivity : BizActivity() {

    private lateinit var paperListComponent: PaperListComponent

    // This stays empty until onCreate reads it, and every load, including retries, sends this
    // value.
    private var paperSetsId = ""

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_listen_paper_list)
        // With no intent nothing is set up or loaded, so the screen stays in its initial state.
        if (intent != null) {
            title = requireNotNull(intent).getStringExtra(KEY_PAPER_LIST_TITLE)
            // This throws if the extra is missing; createIntent always sets it.
            paperSetsId = requireNotNull(intent).getStringExtra(KEY_PAPER_SETS_ID)!!

            // Setup must come before the first load, because a successful load renders through the
            // lateinit paperListComponent and retry only works once the failure listener is set.
            setupComponents()
            setupFailureListener()

            fetchPaperListWrapperData()
        }
    }

    private fun fetchPaperListWrapperData() {
        indicator_wrapper.showLoading()
        ExamPlanApiService
            .getInstance(this)
            .fetchCetPaperList(paperSetsId)
            .bindUntilDestroy(this)
            .subscribeWithHandler(onSuccess = {
                indicator_wrapper.showContent()
                showPaperList(it)
            }, onFailure = {
                indicator_wrapper.showFailure();
                ErrorToaster.showErrorToast(it)
            })
    }

    // toPaperItems turns the response wrapper into the items that the list component renders.
    private fun showPaperList(wrapper: PaperListWrapper) {
        paperListComponent.render(wrapper.toPaperItems())
    }

    private fun setupFailureListener() {
        indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                fetchPaperListWrapperData()
            }
        })
    }

    private fun setupComponents() {
        paperListComponent =
            PaperListComponent(
                this,
                paper_list_view_root
            ) { paperId: String, title: String ->
                startActivity(
                    ListenSectionActivity.newIntent(
                        this,
                        paperId,
                        title
                    )
                )
            }
    }

    companion object {

        private const val KEY_PAPER_LIST_TITLE = "key_paper_list_title"
        private const val KEY_PAPER_SETS_ID = "key_paper_sets_id"

        fun createIntent(context: Context, title: String, paperSetsId: String): Intent {
            return Intent(context, ListenPaperListActivity::class.java)
                .putExtra(KEY_PAPER_LIST_TITLE, title)
                .putExtra(KEY_PAPER_SETS_ID, paperSetsId)
        }
    }
}
