/*
 * RecyclerView adapter for the mistake-part rows. It keeps its own list, which replaceItems swaps
 * out wholesale, followed by a full rebind. Each row's click listener is set once when its view
 * holder is created. On click it looks up the current item by adapter position and passes that
 * item's section type, title and mistake flag to the constructor callback.
 */
package com.solvilix.biz.specialized.training.mistake.home.components.mistakeparts

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImages
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.specialized.training.R
import kotlinx.android.synthetic.main.biz_specialized_training_layout_item_mistake_part.view.*

class MistakePartsAdapter(
    private val partItemClickAction: (partId: Int, partName: String, isMistakeNumExisted: Boolean) -> Unit
): RecyclerView.Adapter<MistakePartsAdapter.MistakePartViewHolder>() {
  // Owned copy: later changes to the list the caller passed in do not reach the adapter.
  private val items = mutableListOf<VModelMistakePart>()

  fun replaceItems(dataList: List<VModelMistakePart>) {
    items.clear()
    items.addAll(dataList)
    // Full refresh with no diffing, so every visible row rebinds.
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MistakePartViewHolder {
    return MistakePartViewHolder(parent.inflate2(R.layout.biz_specialized_training_layout_item_mistake_part))
  }

  override fun onBindViewHolder(holder: MistakePartViewHolder, position: Int) {
    holder.bindItem(items[position])
  }

  override fun getItemCount(): Int {
    return items.size
  }

  inner class MistakePartViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    init {
      // Bold is applied once per holder rather than on every bind.
      itemView.mistake_part_tv_title.setFakeBold()
      itemView.setOnClickListener {
        val position = adapterPosition
        // NO_POSITION means the holder is no longer bound to an item, so the click is ignored
        // instead of indexing out of range.
        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
        items[position].apply {
          // sectionType is what the callback receives as partId.
          partItemClickAction(sectionType, labelTitle, isMistakeExisted)
        }
      }
    }

    fun bindItem(viewModel: VModelMistakePart) {
      itemView.mistake_part_iv_logo.loadImages(urls = viewModel.logoUrls)
      itemView.mistake_part_tv_num.text = viewModel.labelMistakeNum
      itemView.mistake_part_tv_title.text = viewModel.labelTitle
    }
  }
}
