/*
 * Shows download tasks in a RecyclerView that replaces the contents of the given parent, with
 * unfinished tasks first and finished tasks second, each group led by a header row.
 * setDownloadList rebuilds the flat items list and the id-to-position map together, and
 * updateDownload uses that map to refresh a single row in place. The row binder's callbacks index
 * straight into items by position, so items must stay aligned with what the adapter shows.
 * Select-all marks rows as selected. Delete removes the selected rows, drops headers left with no
 * rows, reindexes, and only then reports the removed ids.
 */
package com.solvilix.biz.base.download.components.download

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.solvilix.biz.base.R
import com.solvilix.biz.base.download.components.download.model.VModelDownload
import com.solvilix.biz.base.download.components.download.view.item.DownloadItem
import com.solvilix.biz.base.download.components.download.view.item.DownloadItemBase
import com.solvilix.biz.base.download.components.download.view.item.DownloadTextItem
import com.solvilix.biz.base.download.components.download.view.binder.DownloadHeadBinder
import com.solvilix.biz.base.download.components.download.view.binder.DownloadItemBinder
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.ktx.showConfirmDialog
import com.solvilix.util.DensityUtil
import me.drakeet.multitype.MultiTypeAdapter
import org.apache.commons.lang3.StringUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Each callback is optional and is only ever invoked for DownloadItem rows, never for header rows.
 */
class DownloadListView(
        private val context: Context,
        parent: ViewGroup,
        private val emptyLabel: String,
        private val deleteCallback: ((List<String>) -> Unit)?,
        private val clickCallback: ((String) -> Unit)?,
        private val checkedCallback: ((String, Boolean) -> Unit)?,
        private val toggleCallback: ((String) -> Unit)?) {

    /**
     * Assigned in initView during init, which must finish before bindActions looks up the buttons
     * inside it.
     */
    private lateinit var viewRoot: View
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Flat row list whose indices are the positions the binder callbacks pass back and the values
     * stored in positionById.
     */
    private val items = arrayListOf<DownloadItemBase>()
    /**
     * Maps downloadId to its index in items. Header rows have no entry. The map is rebuilt after
     * every change to items.
     */
    private val positionById = ConcurrentHashMap<String, Int>()

    /**
     * Order matters: bindActions reads viewRoot, which initView sets.
     */
    init {
        initView(parent)
        bindActions()
    }

    private fun initView(parent: ViewGroup) {
        adapter = MultiTypeAdapter().apply {
            register(DownloadTextItem::class.java, DownloadHeadBinder())
            register(DownloadItem::class.java, DownloadItemBinder(
                    { targetView: ImageView, id: Int ->
                        val item = items[id]
                        if (item is DownloadItem) {
                            // The paused flag and icon flip locally first; toggleCallback is only
                            // told the id.
                            updateToggleIcon(targetView, item)
                            toggleCallback?.invoke(item.downloadId)
                        }
                    }, { id: Int ->
                val item = items[id]
                if (item is DownloadItem) {
                    clickCallback?.invoke(item.downloadId)
                }
            }, { checked: Boolean, id: Int ->
                val itemX = items[id]
                if (itemX is DownloadItem) {
                    // Selection is kept on the row model, which is what the delete button reads.
                    itemX.selected = checked
                    checkedCallback?.invoke(itemX.downloadId, checked)
                }
            }))
        }

        // Inflated with attachToRoot false because it is added to the parent explicitly after the
        // parent is cleared.
        viewRoot = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.biz_tp_base_component_download, parent, false).also {
            val rv = it.findViewById<RecyclerView>(R.id.widget_download_layout_rv)
            rv!!.layoutManager = LinearLayoutManager(context)
            (rv!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rv!!.adapter = adapter
        }

        parent.removeAllViews()
        parent.addView(viewRoot)
    }

    private fun bindActions() {
        //select all
        viewRoot.findViewById<TextView>(R.id.widget_download_tv_select_all)!!.setOnClickListener {
            // Only the model flags change here; checkedCallback is not invoked for select-all.
            items.forEach {
                if (it is DownloadItem) {
                    it.selected = true
                }
            }
            adapter.notifyDataSetChanged()
        }

        //delete
        viewRoot.findViewById<TextView>(R.id.widget_download_tv_delete)!!.setOnClickListener(DeleteClickListener())
    }

    /**
     * Shares a monitor with updateDownload and setEmptyState. Monitors are reentrant, so the
     * nested setEmptyState call cannot block.
     */
    @Synchronized
    fun setDownloadList(downloadList: List<VModelDownload>) {
        items.clear()
        items.addAll(buildItems(downloadList))
        rebuildIndex()
        setEmptyState(items.isEmpty())
        // For an empty list the adapter is neither given the list nor notified; only the empty
        // view is shown.
        if (items.isNotEmpty()) {
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        }
    }

    @Synchronized
    fun updateDownload(vModelDownload: VModelDownload) {
        // Returns -1 when the id is not in the map, for example after its row was deleted or the
        // list was replaced.
        val position = this.findPosition(vModelDownload.downloadId)
        if (position != -1 && position < items.size) {
            val item = items[position]
            if (item is DownloadItem) {
                // Updates the existing row object in place instead of replacing it, so the index
                // in positionById stays valid.
                DownloadItem.fillItem(vModelDownload, item)
                adapter.notifyItemChanged(position)
            }
        }
    }

    fun showBottomBar() {
        val lay = viewRoot.findViewById<LinearLayout>(R.id.widget_download_layout_bottom)
        lay!!.setVisible(true)
        val rv = viewRoot.findViewById<RecyclerView>(R.id.widget_download_layout_rv)
        val lp = rv!!.layoutParams as ViewGroup.MarginLayoutParams
        // A 56dp bottom margin leaves room for the bar, so the last rows are not hidden behind it.
        lp.bottomMargin = DensityUtil.dpToPx(context, 56f)
    }

    fun hideBottomBar() {
        val lay = viewRoot.findViewById<LinearLayout>(R.id.widget_download_layout_bottom)
        lay!!.setVisible(false)
        val rv = viewRoot.findViewById<RecyclerView>(R.id.widget_download_layout_rv)
        val lp = rv!!.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = DensityUtil.dpToPx(context, 0f)
    }

    private fun setEmptyState(empty: Boolean) = synchronized(this@DownloadListView) {
        viewRoot.findViewById<RecyclerView>(R.id.widget_download_layout_rv)!!.setVisible(!empty)
        viewRoot.findViewById<LinearLayout>(R.id.widget_download_layout_empty)!!.setVisible(empty)
        viewRoot.findViewById<TextView>(R.id.widget_download_tv_empty_label)!!.run {
            text = emptyLabel
        }
    }

    private fun updateToggleIcon(iv: ImageView, item: DownloadItem) {
        // paused is nullable, and null counts as running, so the first tap shows the start icon
        // and sets paused to true.
        if (item.paused == true) {
            //from pause to start, icon will be change to pause
            iv.setImageDrawable(context.getContextDrawable(R.drawable.biz_tp_base_icon_download_pause))
            item.paused = false
        } else {
            //from start to pause, icon will be change to start
            iv.setImageDrawable(context.getContextDrawable(R.drawable.biz_tp_base_icon_download_start))
            item.paused = true
        }
    }

    /**
     * Runs after a deletion; if the list is now empty, the bottom bar is hidden as well.
     */
    private fun refreshEmptyState() {
        if (items.isEmpty()) {
            setEmptyState(true)
            hideBottomBar()
        } else {
            setEmptyState(false)
            //only need to refresh adapter when there is any data
            adapter.notifyDataSetChanged()
        }
    }

    private fun rebuildIndex() {
        positionById.clear()
        items.forEachIndexed { i, item ->
            if (item is DownloadItem) {
                positionById[item.downloadId] = i
            }
        }
    }

    /**
     * Returns the stored index when a key matches downloadId under StringUtils.equals, otherwise
     * -1. For a map of {a→1, b→3}, findPosition("b") returns 3.
     */
    private fun findPosition(downloadId: String): Int {
        positionById.keys.filter {
            StringUtils.equals(downloadId, it)
        }.forEach {
            return positionById[downloadId]!!
        }
        return -1
    }

    /**
     * Each group keeps its input order. Input [F1, U1, F2] (F finished, U unfinished) becomes
     * [header, U1, header, F1, F2].
     */
    private fun buildItems(dataList: List<VModelDownload>): List<DownloadItemBase> {
        val unfinishedBlock = dataList.filter { !it.isFinished }
        val finishedBlock = dataList.filter { it.isFinished }
        return arrayListOf<DownloadItemBase>().also { result ->
            result.addAll(buildSection(unfinishedBlock, ""))
            result.addAll(buildSection(finishedBlock, ""))
        }
    }

    /**
     * An empty group produces no header, so a section appears only when it has rows.
     */
    private fun buildSection(dataList: List<VModelDownload>, name: String): List<DownloadItemBase> = arrayListOf<DownloadItemBase>().apply {
        if (dataList.isNotEmpty()) {
            this += (DownloadTextItem().apply {
                text = name
            })
            addAll(dataList.map { DownloadItem.fillItem(it) })
        }
    }

    private fun removeItems(list: List<DownloadItemBase>) {
        items.removeAll(list)

        //remove section headers that have no items left:
        //the second header sits at index 1 when the first section is empty,
        //the last header is the final element when the last section is empty
        var last: Int? = null
        items.forEachIndexed { index, itemBase ->
            if (index != 0 && itemBase is DownloadTextItem) {
                last = index
            }
        }
        // Trace for [H0, U1, H2, F3] after deleting U1 and F3: [H0, H2], last header at 1, so
        // index 0 is removed giving [H2] with pos 0. Since 0 equals size-1, H2 is removed too and
        // the list ends empty.
        var pos = last ?: 0
        if (pos == 1) {
            items.removeAt(0)
            //refresh pos to 0
            pos = 0
        }
        if (pos == items.size - 1) {
            //the last section is empty, drop its header
            items.removeAt(items.size - 1)
        }

        // Indices have shifted after the removals, so the map must be rebuilt before any
        // updateDownload call.
        rebuildIndex()
        refreshEmptyState()
    }

    /**
     * Header rows are skipped; only the ids of task rows are returned.
     */
    private fun collectItemIds(list: List<DownloadItemBase>): List<String> = list.filterIsInstance<DownloadItem>().map {
        it.downloadId
    }

    /**
     * oldKey must already be present; the row's own downloadId is left as it is.
     */
    fun renameKey(oldKey: String, newKey: String) {
        positionById[newKey] = positionById[oldKey]!!
        positionById.remove(oldKey)
    }

    private inner class DeleteClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // This snapshot of the selected rows is what the confirm action later removes and
            // reports.
            val selected = items.filter {
                (it is DownloadItem && it.selected)
            }
            if (selected.isEmpty()) {
                Toast.makeText(context, "您还没有选中视频", Toast.LENGTH_SHORT).show()
            } else {
                context.showConfirmDialog("是否删除选中任务") {
                    // Rows are removed locally before deleteCallback receives the ids of the same
                    // selected rows.
                    removeItems(selected)
                    deleteCallback?.invoke(collectItemIds(selected))
                }
            }
        }
    }
}
