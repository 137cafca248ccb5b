/*
 * Drives the bottom bar of a question task: a previous icon and a next button whose look, label
 * and click result depend on the last VModelTaskBottom passed to bind. Clicks read the stored
 * model at click time, so calling bind is what switches the buttons between active, inactive, next
 * and finish behavior. The host supplies four callbacks: prev, next and finish run only from
 * clicks, while lastAction runs from bind itself.
 */
package com.solvilix.biz.specialized.training.task.components.bottom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.common.api.model.Mode

class TaskBottomComponent(
    context: Context,
    parent: ViewGroup,
    private val prevAction: () -> Unit,
    private val nextAction: () -> Unit,
    private val lastAction: () -> Unit,
    private val finishAction: () -> Unit
) : BaseViewComponent<VModelTaskBottom>(
    context = context,
    parent = parent,
    view = parent.inflate2(R.layout.biz_specialized_training_component_task_bottom)
) {


    /**
     * Starts from a default model, so clicks before the first bind follow its default flags.
     */
    private var viewModel = VModelTaskBottom()

    override fun onViewInflated() {
        rootView.run { }
    }

    override fun onViewReady() {
        rootView.run {
            findViewById<ImageView>(R.id.task_bottom_btn_prev)!!.apply {
                setOnClickListener {
                    if(viewModel.isPrevBtnActive){
                        prevAction()
                    }
                }
            }

            findViewById<Button>(R.id.task_bottom_btn_next)!!.apply {
                setOnClickListener {
                    // An inactive next button does nothing. When it is active, the two checks are
                    // exclusive, so a click calls nextAction on ordinary questions and
                    // finishAction on the last one, whatever the training mode.
                    if (viewModel.isNextBtnActive && !viewModel.isLastQuestion) {
                        nextAction()
                    }
                    if (viewModel.isNextBtnActive && viewModel.isLastQuestion) {
                        finishAction()
                    }
                }
            }

        }
    }

    fun bind(viewModel: VModelTaskBottom) {
        this.viewModel = viewModel
        rootView.run {
            var nextBtnText = "下一题"
            // Only the last question in TRAINING mode relabels the button as finish. In other
            // modes it still reads as next, even though a click on the last question calls
            // finishAction.
            if (viewModel.isLastQuestion && viewModel.trainingMode == Mode.TRAINING) {
                nextBtnText = "完成练习"
            }
            findViewById<Button>(R.id.task_bottom_btn_next)!!.apply {
                text = nextBtnText
            }


            //处理最后一题， 且是练习模式
            if (viewModel.isLastQuestion && viewModel.trainingMode == Mode.TRAINING && viewModel.isNextBtnActive) {
                // Runs on every bind that meets these conditions, not on a click, so binding the
                // same model again calls lastAction again.
                lastAction()
            }
            // The shadow view is hidden with INVISIBLE rather than GONE, so the layout keeps its
            // space.
            if (viewModel.isNextBtnActive) {
                findViewById<Button>(R.id.task_bottom_btn_next)!!.apply {
                    background = this@TaskBottomComponent.context.getContextDrawable(R.drawable.biz_specialized_training_bg_btn_oval_fill_active_gradient)
                }
                findViewById<View>(R.id.task_bottom_btn_next_shadow)!!.apply {
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<Button>(R.id.task_bottom_btn_next)!!.apply {
                    background = this@TaskBottomComponent.context.getContextDrawable(R.drawable.biz_specialized_training_bg_btn_oval_fill_inactive_grey)
                }
                findViewById<View>(R.id.task_bottom_btn_next_shadow)!!.apply {
                    visibility = View.INVISIBLE
                }
            }

            if (viewModel.isPrevBtnActive) {
                findViewById<ImageView>(R.id.task_bottom_btn_prev)!!.apply {
                    setImageDrawable(this@TaskBottomComponent.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_prev_btn_active))
                }
            } else {
                findViewById<ImageView>(R.id.task_bottom_btn_prev)!!.apply {
                    setImageDrawable(this@TaskBottomComponent.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_prev_btn_inactive))
                }
            }
        }
    }
}
