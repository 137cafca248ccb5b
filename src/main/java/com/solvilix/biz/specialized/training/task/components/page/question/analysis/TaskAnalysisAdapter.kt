/*
 * Binds one analysis item in a multi-type RecyclerView list: a toggle button shows or hides the
 * answer block, and a Markdown web view renders the analysis text. The adapter takes three
 * callbacks from its owner. One is told of every answer toggle, and the other two are fed by
 * custom-scheme links in the rendered page, one to look up a word and one to dismiss that lookup.
 * Each view holder keeps the last bound VModelAnalysis and writes the toggle result into its
 * isAnswerVisible flag, so the item itself carries the shown or hidden state into later binds.
 */
package com.solvilix.biz.specialized.training.task.components.page.question.analysis

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.ktx.dpToPx
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.setCompoundDrawablesWithBounds
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.markdown.MarkdownView
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.task.components.page.QuestionType
import com.solvilix.biz.specialized.training.task.components.page.VModelQuestionTag
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.leftPadding
import java.net.URLDecoder
import java.util.regex.Pattern

/**
 * showAnswerAction gets the new visibility after each tap. wordSearchClickAction gets the web view
 * and the decoded word. wordSearchDismissAction is called when the page follows the dismiss link.
 */
class TaskAnalysisAdapter(private val showAnswerAction: (Boolean) -> Unit, private val wordSearchClickAction: (View, String) -> Unit, private val wordSearchDismissAction: () -> Unit) : ItemViewBinder<VModelAnalysis, TaskAnalysisAdapter.AnalysisViewHolder>() {

    override fun onBindViewHolder(holder: TaskAnalysisAdapter.AnalysisViewHolder, item: VModelAnalysis) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TaskAnalysisAdapter.AnalysisViewHolder {
        return AnalysisViewHolder(
                inflater.inflate(R.layout.biz_specialized_training_layout_item_task_analysis, parent, false))
    }

    inner class AnalysisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Starts as a default instance so the click listener set in init has an object before the
         * first bind. bind replaces it, and the toggle then mutates the bound item directly.
         */
        private var analysis: VModelAnalysis = VModelAnalysis()

        init {
            itemView.tag = VModelQuestionTag.QUESTION_ANALYSIS
            // The listener is set once per holder, not per bind, and reads the analysis field, so
            // it always acts on the item bound at tap time. Hiding here uses INVISIBLE, which
            // keeps the block's space, while updateAnswerLayout hides with GONE during bind.
            itemView.findViewById<TextView>(R.id.analysis_btn_check_answer)!!.setOnClickListener {
                if (analysis.isAnswerVisible) {
                    itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.visibility = View.INVISIBLE
                    itemView.findViewById<TextView>(R.id.analysis_btn_check_answer)!!.setCompoundDrawablesWithBounds(
                            itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_answer_closed))
                    analysis.isAnswerVisible = false
                    showAnswerAction.invoke(false)
                } else {
                    itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.analysis_btn_check_answer)!!.setCompoundDrawablesWithBounds(
                            itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_answer_opened))
                    analysis.isAnswerVisible = true
                    showAnswerAction.invoke(true)
                }
            }
        }

        fun bind(item: VModelAnalysis) {
            analysis = item

            // The types are compared by identity. Single choice gets 22dp of left padding and
            // blank filling gets 55dp. Any other type keeps whatever padding the recycled view
            // already had.
            if (item.questionType === QuestionType.SINGLE_CHOICE) {
                itemView.findViewById<FrameLayout>(R.id.analysis_btn_view_root)!!.leftPadding = itemView.context.dpToPx(22F)
            } else if (item.questionType === QuestionType.BLANK_FILLING){
                itemView.findViewById<FrameLayout>(R.id.analysis_btn_view_root)!!.leftPadding = itemView.context.dpToPx(55F)
            }

            itemView.findViewById<TextView>(R.id.analysis_btn_check_answer)!!.setVisible(!item.isAnswerSwitchGone)

            // The icon follows the item's stored flag, so a rebound row shows the same state the
            // user last left it in.
            itemView.findViewById<TextView>(R.id.analysis_btn_check_answer)!!.setCompoundDrawablesWithBounds(
                    if (item.isAnswerVisible) itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_answer_opened) else itemView.context.getContextDrawable(R.drawable.biz_specialized_training_icon_task_answer_closed))

            updateAnswerLayout(item)

            itemView.findViewById<TextView>(R.id.analysis_tv_answer_label)!!.text = item.answerLabel
            itemView.findViewById<TextView>(R.id.analysis_tv_hit_ratio_label)!!.text = item.hitRatioLabel
            // The settings are reapplied on every bind, before loadMarkdown, so JavaScript and DOM
            // storage are enabled when the page runs.
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.settings.javaScriptEnabled = true
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.settings.domStorageEnabled = true
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.isVerticalScrollBarEnabled = false
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.setVerticalScrollbarOverlay(false)
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.isHorizontalScrollBarEnabled = false
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.setHorizontalScrollbarOverlay(false)
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.loadMarkdown(item.analysisText, "file:///android_asset/tp_base/markdown/markdown.css")

            val wordSearchPattern = Pattern.compile("solvilix.native.app://search/words/(.*)/")
            val wordSearchDismissPattern = Pattern.compile("solvilix.native.app://search/dismiss")

            // Each bind installs a new client that replaces the previous one, and the client
            // captures this holder's itemView.
            itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                    val matcher = wordSearchPattern.matcher(url)
                    return if (matcher.find()) {
                        // The single-argument decode uses the platform default charset and also
                        // turns "+" into a space, so "a%20b" becomes "a b".
                        val wordKey = URLDecoder.decode(matcher.group(1))
                        dispatchWordSearchClick(itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!, wordKey)
                        true
                    } else {
                        // This is checked only when the words pattern fails. Both checks use find,
                        // so the link may appear anywhere inside the URL.
                        if (wordSearchDismissPattern.matcher(url).find()) {
                            dismissWordSearch()
                            return true
                        }
                        // Returning false lets the web view load every other URL itself.
                        false
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Both specs are UNSPECIFIED with size 0, so the web view is measured with no
                    // size limit once the content has loaded.
                    val wMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    val hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    itemView.findViewById<MarkdownView>(R.id.analysis_web_view_content)!!.measure(wMeasureSpec, hMeasureSpec)
                }
            }
        }

        /**
         * When the item is visible, the block is shown at once. Otherwise, hiding is posted to the
         * view's queue, so it runs after pending layout work and measuredHeight comes from a
         * finished measure pass.
         */
        private fun updateAnswerLayout(analysis: VModelAnalysis) {
            var _layoutHeight = 0
            if (analysis.isAnswerVisible) {
                itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.visibility = View.VISIBLE
                if (_layoutHeight != 0) {
                    val lp = itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.layoutParams
                    lp.height = _layoutHeight
                    itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.layoutParams = lp
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.post {
                    _layoutHeight = itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.measuredHeight
                    itemView.findViewById<LinearLayout>(R.id.analysis_layout_root)!!.visibility = View.GONE
                }
            }
        }

        /**
         * This forwards the web view and the decoded word unchanged to the owner's callback, and
         * the link handler then returns true so the web view does not navigate.
         */
        private fun dispatchWordSearchClick(view: MarkdownView, itemId: String) {
            wordSearchClickAction.invoke(view, itemId)
        }

        /**
         * This forwards the dismiss link to the owner's callback, and the link handler returns
         * true so no page load happens.
         */
        private fun dismissWordSearch() {
            wordSearchDismissAction.invoke()
        }
    }

    companion object
}
