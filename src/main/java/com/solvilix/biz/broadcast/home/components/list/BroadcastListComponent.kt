/*
 * Hosts the broadcast list: a RecyclerView whose MultiTypeAdapter renders a fixed head row, then a
 * fixed tip row, then one row per broadcast item. onViewInflated builds and attaches the adapter,
 * and updateViewModels refills it. Item taps arrive as adapter positions and are shifted to
 * indexes into the caller's list.
 */
package com.solvilix.biz.broadcast.home.components.list

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.home.components.list.binder.BroadcastHeadBinder
import com.solvilix.biz.broadcast.home.components.list.binder.BroadcastItemBinder
import com.solvilix.biz.broadcast.home.components.list.binder.BroadcastTipBinder
import me.drakeet.multitype.MultiTypeAdapter

class BroadcastListComponent(
    context: Context,
    parent: ViewGroup,
    private val broadcastAction: (Int) -> Unit
) : BaseViewComponent<List<VModelBroadcastItem>>(
    context,
    parent,
    view = parent.inflate2(R.layout.biz_broadcast_component_live_list)
) {

  /**
   * Assigned in onViewInflated, so updateViewModels must not run before the view has been
   * inflated.
   */
  private lateinit var mAdapter: MultiTypeAdapter

  /**
   * Reused on every update; it holds the head and tip markers followed by the caller's items.
   */
  private val items = mutableListOf<VModelBroadcastBase>()

  override fun onViewInflated() {
    rootView.run {
      MultiTypeAdapter().apply {
        register(VModelBroadcastHead::class.java, BroadcastHeadBinder())
        register(VModelBroadcastTip::class.java, BroadcastTipBinder())
        // Adapter position 3 becomes index 1 of the list given to updateViewModels; taps at
        // positions 0 and 1 call nothing.
        register(VModelBroadcastItem::class.java, BroadcastItemBinder { position ->
          if (position - 2 >= 0) {
            // 列表前两个位置是 Head 和 Tip，用于排版。
            broadcastAction(position - 2)
            Some(Unit)
          } else {
            None
          }
        })
      }.run {
        mAdapter = this
      }

      //初始化列表
      findViewById<RecyclerView>(R.id.live_list_rv)!!.run {
        layoutManager = LinearLayoutManager(this@BroadcastListComponent.context)
      }

      findViewById<RecyclerView>(R.id.live_list_rv)!!.run {
        adapter = mAdapter
      }
    }
  }

  override fun onViewReady() {
    rootView.run {
    }
  }

  fun updateViewModels(viewModel: List<VModelBroadcastItem>) {
    items.clear()
    items.add(VModelBroadcastHead)
    items.add(VModelBroadcastTip)
    items.addAll(viewModel)

    mAdapter.items = items
    mAdapter.notifyDataSetChanged()
  }

}
