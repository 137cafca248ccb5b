/*
 * Renders one fill-in-the-blank question as a MultiType list item and reports submitted answers
 * through the constructor callback. The binder inflates the layout and hands each item to its
 * holder. The holder wires a submit click and a text watcher once in init. Each bind then switches
 * the row between an empty editable state, when there is no user answer yet, and a read-only state
 * showing the saved answer. On submit, the trimmed input is graded against the bound item's right
 * answer, ignoring spaces and case, so bind must run before any click.
 */
package com.solvilix.biz.specialized.training.task.components.page.question.blankfilling

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.setCompoundDrawablesWithBounds
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.task.components.page.VModelQuestionTag
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.textColor

/**
 * description : 填空题
 */
class BlankFillingDelegate(
        private val inputAnswerAction: (String, Pair<String, String>) -> Unit
) : ItemViewBinder<VModelBlankFilling, BlankFillingDelegate.BlankFillingHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = createHolder(inflater, parent)

    override fun onBindViewHolder(holder: BlankFillingHolder, item: VModelBlankFilling) = bindHolder(holder, item)

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): BlankFillingHolder {
        val itemView = inflater.inflate(R.layout.biz_specialized_training_layout_item_task_blank_filling, parent, false)
        return BlankFillingHolder(itemView)
    }

    protected fun bindHolder(holder: BlankFillingHolder, item: VModelBlankFilling) {
        holder.bind(item)
    }

    /**
     * Inner so the submit click can reach the outer inputAnswerAction callback; one holder is
     * reused across many items.
     */
    inner class BlankFillingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bind and read by parseAnswer on submit; being lateinit, a submit click before the
         * first bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var mVModelBlankFilling: VModelBlankFilling

        init {
            itemView.tag = VModelQuestionTag.QUESTION_BLANK_FILLING
            itemView.findViewById<TextView>(R.id.blank_filling_tv_submit)!!.setOnClickListener {
                val inputText = itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!
                        .text.toString()
                // Whitespace-only input counts as empty: a toast is shown and the callback is not
                // called.
                if(inputText.trim().isBlank()){
                    (itemView.context as BizActivity).showToast("您还没填答案哦!")
                }else{
                    val inputAnswer = itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!
                            .text.toString().trim()
                    val standardAnswer = itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!
                            .text.toString().trim()
                    // The callback receives the trimmed text, plus a pair of that text and "1" or
                    // "0" from parseAnswer.
                    inputAnswerAction(inputAnswer, parseAnswer(standardAnswer))
                }
            }

            // Registered once per holder in init, so it persists across rebinds; it only restyles
            // the submit button and never touches the answer.
            itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, count: Int, before: Int) {
                    val tvSubmit = itemView.findViewById<TextView>(R.id.blank_filling_tv_submit)!!
                    // Null or whitespace text gives the inactive drawable and color, and any other
                    // text gives the active ones. Because bind calls setText(""), rebinding an
                    // unanswered item also returns the button to the inactive look.
                    if(s.isNullOrBlank()){
                        tvSubmit.setCompoundDrawablesWithBounds(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_blank_filling_submit_inactive))
                        tvSubmit.textColor = itemView.context.getContextColor(R.color.biz_specialized_training_color_20bab3)
                    }else{
                        tvSubmit.setCompoundDrawablesWithBounds(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_blank_filling_submit_active))
                        tvSubmit.textColor = itemView.context.getContextColor(R.color.biz_specialized_training_color_80c24a)
                    }
                }
            })


        }

        /**
         * 答案和题目答案比较时候的处理
         * 规则：替换空格，小写化
         */
        private fun parseAnswer(inputAnswer: String): Pair<String, String> {
            // Spaces are removed and both sides are lowercased before comparing, e.g. "Hello
            // World" against a right answer of " helloworld" gives "helloworld" on both sides and
            // so "1". Tabs or other whitespace inside the text are not removed.
            return if (inputAnswer.replace(" ","").lowercase() == mVModelBlankFilling.rightAnswer.trim().replace(" ","").lowercase()) {
                Pair(inputAnswer, "1")
            } else {
                Pair(inputAnswer, "0")
            }
        }

        /**
         * All four flags are switched together so a disabled field can neither be tapped nor take
         * focus in the read-only state.
         */
        private fun setInputEnabled(enabled: Boolean) {
            itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!.let {
                it.isEnabled = enabled
                it.isFocusableInTouchMode = enabled
                it.isFocusable = enabled
                it.isClickable = enabled
            }
        }

        fun bind(item: VModelBlankFilling) {
            mVModelBlankFilling = item
            // A blank userAnswer marks the question as not yet answered, so the row is reset to an
            // empty, editable field with the submit button shown.
            if (item.userAnswer.isBlank()) {
                itemView.findViewById<TextView>(R.id.blank_filling_tv_submit)!!.visibility = View.VISIBLE
                itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!.setText("")
                setInputEnabled(true)
            } else {
                // Input is disabled before the saved text is set; setText still fires the watcher,
                // but the submit button is hidden anyway.
                setInputEnabled(false)
                itemView.findViewById<TextView>(R.id.blank_filling_tv_submit)!!.visibility = View.GONE
                itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!.setText(item.userAnswer)
                itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!.setFakeBold()
                itemView.findViewById<TextView>(R.id.blank_filling_tv_right_answer)!!.text = item.rightAnswerTip
                // showAnswer decides whether the right/wrong flag and the right-answer tip are
                // shown at all.
                if (item.showAnswer) {
                    itemView.findViewById<ImageView>(R.id.blank_filling_iv_answer_flag)!!.visibility = View.VISIBLE
                    // Uses the same space-removing, lowercasing rule as parseAnswer, so a saved
                    // answer is marked right here exactly when the same text would be graded "1"
                    // on submit.
                    if (item.userAnswer.trim().replace(" ","").lowercase() == item.rightAnswer.trim().replace(" ","").lowercase()) {
                        //回答正确
                        itemView.findViewById<TextView>(R.id.blank_filling_tv_right_answer)!!.visibility = View.INVISIBLE
                        itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!
                                .textColor = itemView.context.getContextColor(R.color.biz_specialized_training_color_80c24a)
                        itemView.findViewById<ImageView>(R.id.blank_filling_iv_answer_flag)!!
                                .setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_right_answer))
                    } else {
                        //回答错误
                        itemView.findViewById<TextView>(R.id.blank_filling_tv_right_answer)!!.visibility = View.VISIBLE
                        itemView.findViewById<EditText>(R.id.blank_filling_edit_content)!!
                                .textColor = itemView.context.getContextColor(R.color.biz_specialized_training_color_f96666)
                        itemView.findViewById<ImageView>(R.id.blank_filling_iv_answer_flag)!!
                                .setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_wrong_answer))
                    }

                } else {

                    // INVISIBLE keeps the tip's layout space while GONE removes the flag entirely.
                    itemView.findViewById<TextView>(R.id.blank_filling_tv_right_answer)!!.visibility = View.INVISIBLE
                    itemView.findViewById<ImageView>(R.id.blank_filling_iv_answer_flag)!!.visibility = View.GONE
                }

            }

        }
    }
}
