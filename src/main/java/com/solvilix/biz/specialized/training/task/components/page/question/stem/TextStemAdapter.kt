/*
 * Renders the text question-stem row. Each holder sets up its WordSearchingView once: bold text,
 * clickable words, and a listener that passes the tapped view and word to wordSearchClickAction.
 * Each bind only replaces the shown content with the item's questionText.
 */
package com.solvilix.biz.specialized.training.task.components.page.question.stem

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solvilix.bay.biz.wordsearching.WordSearchingView
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.task.components.page.VModelQuestionTag
import me.drakeet.multitype.ItemViewBinder

/**
 * One callback is shared by every holder of this adapter. It receives the view that reported the
 * click and the word, not an item or a position.
 */
class TextStemAdapter(private val wordSearchClickAction: (view: View, searchWord: String) -> Unit)
    : ItemViewBinder<VModelQuestionText, TextStemAdapter.TextStemHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextStemHolder =
        createHolder(inflater, parent)

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): TextStemHolder =
        inflater.inflate(R.layout.biz_specialized_training_layout_item_task_question_stem_text, parent, false)
            .let { TextStemHolder(it) }

    override fun onBindViewHolder(holder: TextStemHolder, item: VModelQuestionText) = bindHolder(holder, item)

    protected fun bindHolder(holder: TextStemHolder, item: VModelQuestionText) = holder.bind(item)

    inner class TextStemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The listener is registered once here, so a holder reused for another item keeps
        // forwarding clicks without registering again. The word comes from the view, so it belongs
        // to whatever content bind last set.
        init {
            itemView.tag = VModelQuestionTag.QUESTION_STEM_TEXT
            itemView.findViewById<WordSearchingView>(R.id.question_stem_tv_content)!!.setFakeBold()
            itemView.findViewById<WordSearchingView>(R.id.question_stem_tv_content)!!.setWordClickable(true)
            itemView.findViewById<WordSearchingView>(R.id.question_stem_tv_content)!!
                .setOnWordClickListener(object : WordSearchingView.OnWordClickListener {
                    override fun onWordClick(view: View, word: String) {
                        wordSearchClickAction(view, word)
                    }
                })
        }

        // Only the content is replaced. Bold styling and word clickability from init stay in
        // place.
        fun bind(item: VModelQuestionText) {
            itemView.findViewById<WordSearchingView>(R.id.question_stem_tv_content)!!.setContent(item.questionText)
        }

    }
}
