/*
 * Binds each hot-word item into a list row and forwards taps to four callbacks that the owner
 * supplies. The holder wires its listeners once, in init. bind stores the current item in
 * mVModelHotWordItem, and the listeners read that field at click time, so a recycled holder
 * reports the ids and audio of the item it last bound. Add and forget taps swap visibilities
 * locally before calling back. The next bind rebuilds that state from isWordAdded.
 */
package com.solvilix.biz.specialized.training.guide.components.hotword.adapter

import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.solvilix.bay.biz.wordsearching.WordSearchingView
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.common.utils.TypefaceCache
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.guide.components.hotword.VModelHotWordItem

import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.singleLine

/**
 * The audio callback receives the tapped icon and the pair (audioName, audioUrls). Word search
 * receives the view and the clicked word. Add receives vocabularyId and forget receives
 * learningId.
 */
class HotWordItemAdapter(
        private val audioPlayClickAction: (View, Pair<String, List<String>>) -> Unit,
        private val wordSearchClickAction: (View, String) -> Unit,
        private val addWordClickAction: (Long) -> Unit,
        private val wordForgetClickAction: (Long) -> Unit

) : ItemViewBinder<VModelHotWordItem, HotWordItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        val itemView: View = inflater.inflate(R.layout.biz_specialized_training_layout_item_wordlist_body, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: VModelHotWordItem) {
        holder.bind(item)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This field is lateinit and the listeners read it, so bind must run before any of them
         * fires.
         */
        private lateinit var mVModelHotWordItem: VModelHotWordItem

        init {
            val wordView: WordSearchingView = itemView.findViewById<WordSearchingView>(R.id.word_body_tv_word)!!
            wordView.setWordClickable(true)
            // Word taps inside the view are passed straight through to wordSearchClickAction.
            val wordSearchClickListener = object : WordSearchingView.OnWordClickListener {
                override fun onWordClick(view: View, word: String) {
                    wordSearchClickAction(view, word)
                }
            }
            itemView.findViewById<WordSearchingView>(R.id.word_body_tv_word)!!.setOnWordClickListener(wordSearchClickListener)
            itemView.findViewById<WordSearchingView>(R.id.word_body_tv_word)!!.setFakeBold()
            val definitionsView: TextView = itemView.findViewById<TextView>(R.id.word_body_tv_definitions)!!
            // A long definition is kept to one line and cut at the end with an ellipsis.
            definitionsView.singleLine = true
            definitionsView.ellipsize = TextUtils.TruncateAt.END
            // Underlined, anti-aliased link text
            val forgetView: TextView = itemView.findViewById<TextView>(R.id.word_body_tv_word_forget)!!
            // Assigning flags replaces every existing paint flag, anti-aliasing included, which is
            // why the next line turns it back on.
            forgetView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            forgetView.paint.isAntiAlias = true
            // Shows the "added" label in place of the forget link, then reports the bound item's
            // learningId.
            forgetView.setOnClickListener {
                itemView.findViewById<TextView>(R.id.word_body_tv_word_added)!!.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.word_body_tv_word_forget)!!.visibility = View.GONE
                wordForgetClickAction(mVModelHotWordItem.learningId)
            }
            val phoneticView: TextView = itemView.findViewById<TextView>(R.id.word_body_tv_phonetic)!!
            // The phonetic text gets the typeface returned by TypefaceCache for this font file
            // name.
            phoneticView.typeface = TypefaceCache.getTypeface(itemView.context, "segoeui.otf")
            itemView.findViewById<ImageView>(R.id.word_body_iv_pronunciation)!!.setOnClickListener {
                // The icon itself is passed along with the audio pair, presumably so the caller
                // can tie playback to that view.
                audioPlayClickAction(itemView.findViewById<ImageView>(R.id.word_body_iv_pronunciation)!!,
                        mVModelHotWordItem.audioName to mVModelHotWordItem.audioUrls)
            }
            // Hides the add icon, shows the "added" label and reports vocabularyId.
            itemView.findViewById<ImageView>(R.id.word_body_iv_add_word)!!.setOnClickListener {
                itemView.findViewById<TextView>(R.id.word_body_tv_word_added)!!.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.word_body_iv_add_word)!!.visibility = View.GONE
                addWordClickAction(mVModelHotWordItem.vocabularyId)
            }
        }

        fun bind(viewModel: VModelHotWordItem) {
            mVModelHotWordItem = viewModel
            itemView.findViewById<WordSearchingView>(R.id.word_body_tv_word)!!.setContent(viewModel.word)
            itemView.findViewById<TextView>(R.id.word_body_tv_phonetic)!!.text = viewModel.phonetic
            itemView.findViewById<TextView>(R.id.word_body_tv_definitions)!!.text = viewModel.definition
            itemView.findViewById<View>(R.id.word_body_divider_line)!!.setVisible(viewModel.isDividerLineVisible)
            // The add icon and the forget link take opposite states. For example, isWordAdded =
            // true hides the add icon and shows the forget link.
            itemView.findViewById<ImageView>(R.id.word_body_iv_add_word)!!.setVisible(!viewModel.isWordAdded)
            itemView.findViewById<TextView>(R.id.word_body_tv_word_forget)!!.setVisible(viewModel.isWordAdded)
            // The label is reset because a recycled holder may still show it from a tap on a
            // previous item.
            itemView.findViewById<TextView>(R.id.word_body_tv_word_added)!!.visibility = View.GONE
        }
    }
}
