/*
 * Renders a list of training parts into a container view and sends taps on each row to one of
 * three callbacks that the caller supplies. The caller passes the callbacks at construction and
 * then calls bindParts with the part models. Each call clears the container and rebuilds one
 * inflated row per model, in list order. Each row's title, logo, progress text and divider come
 * straight from its model. Its taskStatus chooses the status label, the finished icon and which
 * callback a tap fires.
 */
package com.solvilix.biz.specialized.training.home.components.parts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.specialized.training.R

/**
 * Every callback receives the part's sectionId, and the first two also receive its labelTitle and
 * sectionType; none of them runs until a row is tapped.
 */
class PartListAdapter(
    context: Context,
    parent: ViewGroup,
    private val trainingAction: (id: String, name: String, type: Int) -> Unit,
    private val todayFinishAction: (id: String, name: String, type: Int) -> Unit,
    private val partFinishAction: (id: String) -> Unit,
    ) : BaseViewComponent<List<VModelTrainingPart>>(
        context = context,
        parent = parent,
        view = parent.inflate2(R.layout.biz_specialized_training_component_training_parts)){


    override fun onViewInflated() {
        rootView
    }

    override fun onViewReady() {
        rootView
    }

    fun bindParts(viewModel: List<VModelTrainingPart>) {
        // The cast requires the root of the inflated component layout to be a ViewGroup, otherwise
        // it throws ClassCastException.
        val rootView = this.rootView as ViewGroup
        // Clearing first keeps repeated binds from stacking old rows, and an empty list leaves the
        // container empty.
        rootView.removeAllViews()
        // Each lookup below uses !!, so an item layout missing any of these ids throws
        // NullPointerException during binding.
        viewModel.forEachIndexed { index, vModelTrainingPart ->
            val partItemView = rootView.inflate2(R.layout.biz_specialized_training_layout_item_home_part)
//            title
            partItemView.findViewById<TextView>(R.id.part_tv_title)!!.apply {
                this.setFakeBold()
            }.text = vModelTrainingPart.labelTitle

//            封面
            partItemView.findViewById<ImageView>(R.id.part_iv_logo)!!.apply {
                loadImage(urls = vModelTrainingPart.logoUrls)
            }

            // 分隔线只在非最后一项显示
            partItemView.findViewById<View>(R.id.part_view_line)!!.apply {
                // With three parts, indices 0 and 1 show the divider and index 2 (size - 1) hides
                // it.
                setVisible(index < viewModel.size - 1)
            }
//            Progress
            partItemView.findViewById<TextView>(R.id.part_tv_progress)!!.apply {
                // Progress is a SpannedString, so any styling spans in the model are kept in the
                // row.
                text = vModelTrainingPart.labelProgress

            }

//            item未完成,显示开始训练文字，可点击进行跳转
            when(vModelTrainingPart.taskStatus) {
                // Start and continue rows differ only in their label text, and both open training
                // through trainingAction.
                TaskStatus.TASK_START -> {
                    partItemView.findViewById<ImageView>(R.id.part_iv_finished)!!.setVisible(false)
                    partItemView.findViewById<TextView>(R.id.part_tv_label_status)!!.apply {
                        setVisible(true)
                        text = "去练习"
                    }
                    partItemView.findViewById<LinearLayout>(R.id.part_view_root)!!
                        .setOnClickListener{
                            trainingAction(vModelTrainingPart.sectionId,
                                vModelTrainingPart.labelTitle,
                                vModelTrainingPart.sectionType)
                        }
                }
                // 还在继续中，显示继续训练文字，可点击进行跳转
                TaskStatus.TASK_CONTINUE-> {
                    partItemView.findViewById<ImageView>(R.id.part_iv_finished)!!.setVisible(false)
                    partItemView.findViewById<TextView>(R.id.part_tv_label_status)!!.apply {
                        setVisible(true)
                        text = "继续练习"
                    }
                    partItemView.findViewById<LinearLayout>(R.id.part_view_root)!!
                        .setOnClickListener{
                            trainingAction(vModelTrainingPart.sectionId,
                                vModelTrainingPart.labelTitle,
                                vModelTrainingPart.sectionType)
                        }
                }
                // 当天完成
                TaskStatus.TASK_FINISH -> {
                    // Rows finished today show the finished icon with the finish-today drawable
                    // set just below, hide the label and pass taps to todayFinishAction.
                    partItemView.findViewById<ImageView>(R.id.part_iv_finished)!!.apply {
                        setVisible(true)
                    }
                    partItemView.findViewById<TextView>(R.id.part_tv_label_status)!!.setVisible(false)
                    partItemView.findViewById<ImageView>(R.id.part_iv_finished)!!.apply {
                        setImageDrawable(
                            this@PartListAdapter.context.getContextDrawable(
                                
                                R.drawable.biz_specialized_training_icon_part_finish_today,
                            )
                        )
                    }
                    partItemView.findViewById<LinearLayout>(R.id.part_view_root)!!
                        .setOnClickListener{
                            todayFinishAction(vModelTrainingPart.sectionId,
                                vModelTrainingPart.labelTitle,
                                vModelTrainingPart.sectionType)
                        }
                }
                // 全部完成
                TaskStatus.TASK_FINISH_ALL -> {
                    // Fully finished rows hide both the icon and the label, and a tap passes only
                    // sectionId to partFinishAction.
                    partItemView.findViewById<ImageView>(R.id.part_iv_finished)!!.apply {
                        setVisible(false)
                    }
                    partItemView.findViewById<TextView>(R.id.part_tv_label_status)!!.setVisible(false)
                    partItemView.findViewById<LinearLayout>(R.id.part_view_root)!!
                        .setOnClickListener{
                            partFinishAction(
                                vModelTrainingPart.sectionId,
                            )
                        }
                }
            }

            // Rows are appended in the order of the model list, so each row's position matches its
            // list index.
            rootView.addView(partItemView)
        }
    }
}
