/*
 * Renders the question-head row of a multi-type RecyclerView list. Each new holder tags its root
 * view with the question-head tag and bolds the title once. Each bind then copies the item's
 * title, description and type label into three text views.
 */
package com.solvilix.biz.specialized.training.task.components.page.question.head

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.task.components.page.VModelQuestionTag
import me.drakeet.multitype.ItemViewBinder

class QuestionHeadAdapter : ItemViewBinder<VModelQuestionHead, QuestionHeadAdapter.QuestionHeadHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): QuestionHeadHolder =
        createHolder(inflater, parent)

    /**
     * Inflates with attachToRoot set to false, because RecyclerView attaches item views to the
     * parent itself.
     */
    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): QuestionHeadHolder =
        inflater.inflate(R.layout.biz_specialized_training_layout_item_task_question_head, parent, false)
            .let { QuestionHeadHolder(it) }


    override fun onBindViewHolder(holder: QuestionHeadHolder, item: VModelQuestionHead) = bindHolder(holder, item)

    protected fun bindHolder(holder: QuestionHeadHolder, item: VModelQuestionHead) = holder.bind(item)


    inner class QuestionHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Runs once per holder, so the tag and the fake-bold styling carry over when the holder is
        // reused; bind only replaces text.
        init {
            itemView.tag = VModelQuestionTag.QUESTION_HEAD
            itemView.findViewById<TextView>(R.id.question_head_tv_title)!!.setFakeBold()
        }

        // Looks up each view again on every bind instead of caching it. A missing id fails at the
        // !! assertion.
        fun bind(item: VModelQuestionHead) {
            itemView.findViewById<TextView>(R.id.question_head_tv_title)!!.text = item.title
            itemView.findViewById<TextView>(R.id.question_head_tv_des)!!.text = item.des
            itemView.findViewById<TextView>(R.id.question_head_tv_type)!!.text = item.typeLabel
        }
    }

}
