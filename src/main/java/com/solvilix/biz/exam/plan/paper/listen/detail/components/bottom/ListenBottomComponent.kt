/*
 * Steps a cursor through parallel lists of section ids and titles. Each next press advances the
 * cursor, relabels the original-text label and reports the new section through audioNextAction.
 * Tapping that label passes the bound view model's ids to originalTextAction, so bindViewModel
 * must run before any label tap.
 */
package com.solvilix.biz.exam.plan.paper.listen.detail.components.bottom

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R

class ListenBottomComponent(
    context: Context,
    parent: ViewGroup,
    startIndex: Int,
    private val sectionIds: List<String>,
    private val titles: List<String>,
    private val audioNextAction: ((String, String) -> Unit),
    private val originalTextAction: ((String) -> Unit)
) : BaseViewComponent<VModelBottom>(
    context = context,
    parent = parent,
    view = parent.inflate2(R.layout.biz_exam_plan_component_bottom)
) {

    /**
     * One index is used for both sectionIds and titles, so titles needs at least as many entries
     * as sectionIds; the index only ever increases.
     */
    private var currentIndex = startIndex

    private lateinit var viewModel: VModelBottom

    override fun onViewInflated() {
        rootView

    }

    override fun onViewReady() {
        rootView.findViewById<Button>(R.id.detail_btn_audio_next)!!.setOnClickListener {
            // With three sections and startIndex 0, the first press gives 1 and the second gives
            // 2, which hides the button because 2 is not below 2.
            currentIndex++
            // the "next" button stays visible only while a further section exists
            rootView.findViewById<FrameLayout>(R.id.detail_layout_audio_next)!!.setVisible(currentIndex < sectionIds.size - 1)
            if ( currentIndex < sectionIds.size) {
                rootView.findViewById<TextView>(R.id.detail_tv_section_original_text)!!.text = "${titles[currentIndex]} 原文"
                audioNextAction(sectionIds[currentIndex], titles[currentIndex])
            }
        }

        rootView.findViewById<TextView>(R.id.detail_tv_section_original_text)!!.setOnClickListener {
            // This throws if the label is tapped before bindViewModel has set the lateinit
            // viewModel.
            originalTextAction(viewModel.originalTextIds)
        }
    }

    fun bindViewModel(viewModel: VModelBottom) {
        this.viewModel = viewModel

        rootView.findViewById<FrameLayout>(R.id.detail_layout_audio_next)!!.setVisible(currentIndex < sectionIds.size - 1)
        rootView.findViewById<TextView>(R.id.detail_tv_section_original_text)!!.text = "${titles[currentIndex]} 原文"
    }
}
