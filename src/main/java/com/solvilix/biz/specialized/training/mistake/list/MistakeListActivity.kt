/*
 * Shows a paged list of mistake sections for one section type, whose type number and name come
 * from intent extras set by newIntent. onCreate builds the SectionListView before loading page 1,
 * because showSections writes into the lateinit list view. The first load and its retry go through
 * the IndicatorWrapper, which switches between loading, content and failure states. Later pages
 * are requested by the list view through loadSectionModels. Tapping a section fetches its detail,
 * wraps the wrong questions in a TrainingSection and opens TrainingTaskActivity in Mode.MISTAKES.
 */
package com.solvilix.biz.specialized.training.mistake.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.ui.cview.indicator.FailureHandler
import com.solvilix.biz.specialized.training.TrainingResources
import com.solvilix.biz.specialized.training.common.api.SpecializedTrainingApiService
import com.solvilix.biz.specialized.training.common.api.model.MistakeSectionWrapper
import com.solvilix.biz.specialized.training.common.api.model.Mode
import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.common.components.section.SectionListView
import com.solvilix.biz.specialized.training.common.components.section.VModelSectionWrapper
import com.solvilix.biz.specialized.training.mistake.list.mapper.toViewModel
import com.solvilix.biz.specialized.training.task.TrainingTaskActivity
import rx.Observable

class MistakeListActivity : BizActivity() {

    /**
     * Filled from "key_section_type" in onCreate, falling back to 0 when the extra is absent. It
     * is reused for the first load, for retries and for every later page.
     */
    private var sectionType: Int = 0
    /**
     * Assigned only in setupSectionList. Calling showSections before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCmpSectionList: SectionListView

    private var sectionTypeName = ""

    companion object {
        /**
         * The extra keys must match the ones onCreate reads. A missing name extra makes the `!!`
         * in onCreate throw.
         */
        fun newIntent(context: Context, sectionType: Int, sectionTypeName: String): Intent {
            val intent = Intent(context, MistakeListActivity::class.java)
            intent.putExtra("key_section_type", sectionType)
            intent.putExtra("key_section_type_name", sectionTypeName)
            return intent
        }
    }

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(TrainingResources.IdRes2.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TrainingResources.LayoutRes2.biz_specialized_training_activity_mistake_list)
        if (intent != null) {
            sectionTypeName = requireNotNull(intent).getStringExtra("key_section_type_name")!!
            title = sectionTypeName
            sectionType = requireNotNull(intent).getIntExtra("key_section_type", 0)
            setupSectionList()
            // Only registers the failure handler. A tap on the failure state reloads page 1 for
            // the same sectionType.
            onCheckinSuccess()
            fetchMistakeList(sectionType, 1)
        }
    }

    private fun onCheckinSuccess() {
        findViewById<IndicatorWrapper>(TrainingResources.IdRes2.indicator_wrapper)!!.setOnHandleFailureListener(FailureHandler {
            fetchMistakeList(sectionType, 1)
        })
    }

    /**
     * Drives the indicator: loading first, then content with the mapped page on success, or
     * failure on error. bindUntilDestroy ties the subscription to this activity's lifetime.
     */
    private fun fetchMistakeList(sectionType: Int, page: Int) {
        findViewById<IndicatorWrapper>(TrainingResources.IdRes2.indicator_wrapper)!!.showLoading()
        requestSections(sectionType, page)
                .bindUntilDestroy(this).subscribeWithHandler({
            findViewById<IndicatorWrapper>(TrainingResources.IdRes2.indicator_wrapper)!!.showContent()
            showSections(it)
        }, {
            findViewById<IndicatorWrapper>(TrainingResources.IdRes2.indicator_wrapper)!!.showFailure()
        })
    }

    private fun requestSections(sectionType: Int, page: Int): Observable<MistakeSectionWrapper> {
        return SpecializedTrainingApiService.getInstance(this).fetchMistakeSections(sectionId = sectionType, page = page)
    }

    private fun setupSectionList() {
        // The list view owns paging: it calls the first lambda with a page number and expects an
        // Observable of view models. The second lambda receives the tapped section's id and title.
        mCmpSectionList = SectionListView(this, findViewById<android.view.ViewGroup>(TrainingResources.IdRes2.mistake_list_view_root)!!,
                { page ->
                    loadSectionModels(sectionType = sectionType, page = page)
                }, { sectionId, sectionTitle ->
            fetchMistakeDetail(sectionId, sectionTitle)
        })
    }

    /**
     * Uses the activity-level loading dialog rather than the indicator, so a failure here only
     * shows a toast and leaves the list in place.
     */
    private fun fetchMistakeDetail(sectionId: String, sectionTitle: String) {
        showLoading()
        SpecializedTrainingApiService.getInstance(this).fetchMistakeSectionDetail(sectionId)
                .map { mistakeSectionDetail ->
                    TrainingSection(id = mistakeSectionDetail.id, title = sectionTitle, questions = mistakeSectionDetail.wrongQuestions)
                }.bindUntilDestroy(this).subscribeWithHandler({
                    dismissLoading()
                    // The section type name is passed twice, once as the title argument and once
                    // as the last argument.
                    startActivity(TrainingTaskActivity.newIntent(this, it, sectionTypeName, Mode.MISTAKES, sectionTypeName + ""))
                }, {
                    dismissLoading()
                    ErrorToaster.showErrorToast(it)
                })
    }

    /**
     * Same request as the first load, but mapped to view models for the list view's own paging.
     */
    private fun loadSectionModels(sectionType: Int, page: Int): Observable<VModelSectionWrapper> {
        return requestSections(sectionType, page)
                .flatMap { wrapper ->
                    Observable.just(wrapper.toViewModel(this))
                }.bindUntilDestroy(this)
    }

    private fun showSections(wrapper: MistakeSectionWrapper) {
        // Converts the raw page with the mapper in SectionWrapperMapper before handing it to the
        // list view.
        mCmpSectionList.bindViewModel(wrapper.toViewModel(this))
    }
}
