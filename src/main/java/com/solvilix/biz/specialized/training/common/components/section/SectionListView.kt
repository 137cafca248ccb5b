/*
 * Shows a paged list of sections, or an empty-state message when a wrapper with no sections is
 * bound. onViewInflated creates the adapter, so it must run before onViewReady and bindViewModel,
 * which both use it. Paging works through the PagedLoadPresenter set in onViewReady: it asks
 * requestDataAction for a page, then hands the result back for a refresh, which replaces the rows,
 * or a load-more, which appends them. Row clicks are turned into the section's id and label and
 * passed to sectionClickAction when one was given.
 */
package com.solvilix.biz.specialized.training.common.components.section

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.base.android.BaseRecyclerAdapter
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter
import com.solvilix.biz.specialized.training.TrainingResources
import rx.Observable
import rx.Subscription

class SectionListView(context: Context,
                      parent: ViewGroup,
                      private val requestDataAction: (page: Int) -> Observable<VModelSectionWrapper>,
                      private val sectionClickAction: ((sectionId: String, labelSection: String) -> Unit)?)
    : BaseViewComponent<VModelSectionWrapper>(context, parent,
        view = parent.inflate2(TrainingResources.LayoutRes2.biz_specialized_training_component_section_list)) {

    /**
     * This is lateinit, so reading it before onViewInflated throws.
     */
    private lateinit var mSectionListAdapter: SectionAdapter

    override fun onViewInflated() {
        mSectionListAdapter = SectionAdapter(context)

        rootView.findViewById<LoadingRecyclerView>(TrainingResources.IdRes2.section_list_rv)!!.apply {
            setAdapter(mSectionListAdapter)
        }
    }

    override fun onViewReady() {
        rootView.findViewById<LoadingRecyclerView>(TrainingResources.IdRes2.section_list_rv)!!.apply {
            setListener(object : PagedLoadPresenter<VModelSectionWrapper>() {

                // A null wrapper counts as a total of zero and as zero items.
                override fun parseTotal(wrapper: VModelSectionWrapper?): Int {
                    return wrapper?.total ?: 0
                }

                override fun countItems(wrapper: VModelSectionWrapper?): Int {
                    return wrapper?.vModelSections?.size ?: 0
                }

                // Load-more appends to the current rows; a null wrapper appends an empty list.
                override fun onMoreSuccess(wrapper: VModelSectionWrapper?) {
                    mSectionListAdapter.appendSections(wrapper?.vModelSections ?: emptyList())
                }

                // Refresh hands the whole list to the base adapter's setData, using an empty list
                // for a null wrapper.
                override fun onRefreshSuccess(wrapper: VModelSectionWrapper?) {
                    mSectionListAdapter.setData(wrapper?.vModelSections ?: emptyList())
                }

                // Subscriptions passed in here are not stored or disposed by this component.
                override fun addSubscription(subscription: Subscription?) {
                }

                override fun createRequest(page: Int): Observable<VModelSectionWrapper> {
                    return requestDataAction(page)
                }
            })
        }
        mSectionListAdapter.setListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The item is looked up by position at click time, so it matches the current data.
                // With no sectionClickAction, a click does nothing.
                sectionClickAction?.invoke(mSectionListAdapter.getItem(position).sectionId,
                        mSectionListAdapter.getItem(position).labelSection)
            }
        })
    }

    fun bindViewModel(viewModel: VModelSectionWrapper) {
        // Some when the empty view was shown, None when the sections should be listed
        val emptyResult = if (viewModel.vModelSections.isEmpty()) {
            rootView.findViewById<LinearLayout>(TrainingResources.IdRes2.section_list_view_empty)!!.apply {
                visibility = View.VISIBLE
            }
            rootView.findViewById<TextView>(TrainingResources.IdRes2.section_list_tv_empty)!!.apply {
                text = viewModel.labelEmpty
            }
            rootView.findViewById<LoadingRecyclerView>(TrainingResources.IdRes2.section_list_rv)!!.apply {
                visibility = View.GONE
            }
            Some(Unit)
        } else {
            None
        }
        // The Some branch does nothing more, because the empty view and hidden list were already
        // set up above.
        when (emptyResult) {
            is None -> {
                rootView.findViewById<LinearLayout>(TrainingResources.IdRes2.section_list_view_empty)!!.apply {
                    visibility = View.GONE
                }
                rootView.findViewById<LoadingRecyclerView>(TrainingResources.IdRes2.section_list_rv)!!.apply {
                    visibility = View.VISIBLE
                }
                // This appends to whatever the adapter already holds. Binding the same two-section
                // wrapper twice lists four rows.
                mSectionListAdapter.appendSections(viewModel.vModelSections)
                // success() is called only when sections are shown; the empty branch leaves the
                // list's loading state as it was.
                rootView.findViewById<LoadingRecyclerView>(TrainingResources.IdRes2.section_list_rv)!!.success()
            }
            is Some -> emptyResult.value
        }
    }
}
