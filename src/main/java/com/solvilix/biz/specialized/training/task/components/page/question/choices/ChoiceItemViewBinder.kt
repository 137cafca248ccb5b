/*
 * Renders one single-choice question as a MultiType list item whose root LinearLayout is cleared
 * and refilled with one inflated row per choice on every bind. A non-blank userChoice selects the
 * answered look. There the rows are not clickable, words forward to wordSearchClickAction, and
 * icons and colours mark the pick and, with showAnswer, which choice is correct. Otherwise each
 * row reports its key and a trace pair through choiceClickAction. Both callbacks come from the
 * constructor and are shared by all holders through the inner class.
 */
package com.solvilix.biz.specialized.training.task.components.page.question.choices

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.solvilix.bay.biz.wordsearching.WordSearchingView
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.task.components.page.VModelQuestionTag

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

import me.drakeet.multitype.ItemViewBinder

/**
 * 单选题
 * 1.  ChoiceItemViewBinder 展示一道单选题的选项列表
 * 2.  作答前(userChoice 为空),点击选项时回调 choiceClickAction
 * 3.  作答后,标出学员的选择;showAnswer 为 true 时再标出对错
 */

typealias WordClickAction = (View, String) -> Unit
/**
 * Receives the tapped choice's key and the pair built by buildTracePair, whose second value is "1"
 * or "0".
 */
typealias ChoiceClickAction = (choiceKey: String,
                               choiceTrace: Pair<String, String>) -> Unit

class ChoiceItemViewBinder(private val choiceClickAction: ChoiceClickAction,
                           private val wordSearchClickAction: WordClickAction)
  : ItemViewBinder<VModelChoiceWrapper, ChoiceItemViewBinder.ChoiceViewHolder>(){


  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChoiceViewHolder {
    val itemView = inflater.inflate(R.layout.biz_specialized_training_layout_item_task_choices, parent, false)
    return ChoiceViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: ChoiceViewHolder, item: VModelChoiceWrapper) {
    holder.bind(item)
  }


  /**
   * Inner so that rows can reach the binder's two callbacks.
   */
  inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
      //打上 question 标签
      itemView.setTag(VModelQuestionTag.QUESTION_CHOICES)
    }

    /**
     * Holders are recycled, so the old rows must be removed first, or the rows of earlier
     * questions would pile up. Because isNotBlank is used, a whitespace-only userChoice counts as
     * unanswered.
     */
    fun bind(item: VModelChoiceWrapper) {
      itemView.findViewById<LinearLayout>(R.id.choices_view_root)!!.removeAllViews()
      //区分作答后和作答前的状态
      when (item.userChoice.isNotBlank()) {
        true -> addAnsweredChoices(item)
        false -> addUnansweredChoices(item)
      }
    }

    /**
     * 用户选择答案后
     */
    private fun addAnsweredChoices(wrapper: VModelChoiceWrapper){
      // Each row starts grey and not clickable, and its words stay clickable for lookup. Later
      // steps overwrite the icon and colour, so their order decides the final look.
      wrapper.choices.forEach{
        val layoutView = this.itemView.findViewById<LinearLayout>(R.id.choices_view_root)!!
        val choiceView = itemView.findViewById<LinearLayout>(R.id.choices_view_root)!!.inflate2(R.layout.biz_specialized_training_layout_item_task_choice_detail)
        with(choiceView){
          //不可点击
          isClickable = false
          backgroundColor = itemView.context.getContextColor(R.color.biz_specialized_training_color_ffffff)
          //选项都显示灰色
          findViewById<ImageView>(R.id.choice_iv_answer_flag)!!.setImageDrawable(wrapper.greyIconMap[it.choiceKey])
          findViewById<WordSearchingView>(R.id.choice_tv_content)!!.run {
            setContent(it.choiceText)
            setWordClickable(true)
            textColor = itemView.context.getContextColor(R.color.biz_specialized_training_color_e8e8e8)
            setOnWordClickListener { view, word ->
              wordSearchClickAction(view, word)
            }
          }
          //学员选中的选项
          if (it.choiceKey == wrapper.userChoice){
            findViewById<ImageView>(R.id.choice_iv_answer_flag)!!.setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_selected_answer))
            findViewById<WordSearchingView>(R.id.choice_tv_content)!!.run {
              textColor = itemView.context.getContextColor(R.color.color_base_text1)
            }
            if (wrapper.showAnswer) {
              val iconId = if (it.isCorrect()) R.drawable.biz_specialized_training_icon_right_answer else R.drawable.biz_specialized_training_icon_wrong_answer
              val colorId = if (it.isCorrect()) R.color.biz_specialized_training_color_80c24a else R.color.biz_specialized_training_color_f96666
              findViewById<ImageView>(R.id.choice_iv_answer_flag)!!.setImageDrawable(itemView.context.getContextDrawable(iconId))
              findViewById<WordSearchingView>(R.id.choice_tv_content)!!.run {
                textColor = itemView.context.getContextColor(colorId)
              }
            }
          }

          // Marks the correct choice green only when the user missed it, so a correctly picked row
          // keeps the styling set above.
          if (wrapper.showAnswer && it.isCorrect() && wrapper.userChoice != it.choiceKey){
            findViewById<WordSearchingView>(R.id.choice_tv_content)!!.run {
              textColor = itemView.context.getContextColor(R.color.biz_specialized_training_color_80c24a)
            }
            findViewById<ImageView>(R.id.choice_iv_answer_flag)!!.setImageDrawable(itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_right_answer))
          }
          // The row is added to the root explicitly once styling is done.
          layoutView.addView(this)
        }
      }
    }

    /**
     * 用户没选择答案
     */
    private fun addUnansweredChoices(wrapper: VModelChoiceWrapper){
      // Rows are fresh on every bind, so each click listener captures its own choice. Word taps
      // are turned off so that a tap selects the whole row.
      wrapper.choices.forEach{ choice ->
        val layoutView = this.itemView.findViewById<LinearLayout>(R.id.choices_view_root)!!
        val choiceView = itemView.findViewById<LinearLayout>(R.id.choices_view_root)!!.inflate2(R.layout.biz_specialized_training_layout_item_task_choice_detail)
        with(choiceView){
            findViewById<ImageView>(R.id.choice_iv_answer_flag)!!.setImageDrawable(wrapper.normalIconMap[choice.choiceKey.trim()])
            findViewById<WordSearchingView>(R.id.choice_tv_content)!!.setContent(choice.choiceText)
            findViewById<WordSearchingView>(R.id.choice_tv_content)!!.setWordClickable(false)
            // Tags the content view with the raw, untrimmed key.
            findViewById<WordSearchingView>(R.id.choice_tv_content)!!.tag = choice.choiceKey
            setOnClickListener {
              choiceClickAction(choice.choiceKey, buildTracePair(choice))
            }
            layoutView.addView(this)
        }
      }
    }

    // 正确选项为 "1",其余为 "0"
    private fun buildTracePair(choice: VModelChoice): Pair<String, String>{
      // Infix "to" binds tighter than the elvis operator, so a wrong choice yields traceData to
      // "0" as a whole pair.
      return choice.takeIf { it.isCorrect() }
          ?.let { _ ->
            choice.choiceTraceData to "1"
          }
          ?: choice.choiceTraceData to "0"
    }


  }



}
