/*
 * Inflates the task label layout into the parent, bolds the section-number text once after
 * inflation, and on each bindViewModel call writes the model's section label and question-progress
 * label into their two text views.
 */
package com.solvilix.biz.specialized.training.task.components.top

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R

class TaskTopLabelComponent(context: Context, parent: ViewGroup) :
    BaseViewComponent<VModelTaskTopLabel>(
        context,
        parent,
        view = parent.inflate2(R.layout.biz_specialized_training_component_task_label
        )
    ) {
    override fun onViewInflated() {
        rootView.findViewById<TextView>(R.id.task_label_section_num)!!
            .setFakeBold()
    }

    override fun onViewReady() {
        rootView
    }

    /**
     * Views are looked up by id on every bind rather than cached, and a layout lacking either id
     * makes the !! throw.
     */
    fun bindViewModel(viewModel: VModelTaskTopLabel) {
        rootView.findViewById<TextView>(R.id.task_label_section_num)!!
            .text = viewModel.labelSection
        rootView.findViewById<TextView>(R.id.task_label_question_progress)!!
            .text = viewModel.labelQuestionProgress

    }
}
