/*
 * Shows a dismissible announcement banner. bind stores the model, then sets the view's visibility
 * and text from it. The close button hides the root view and writes false under the model's spKey
 * through context.putBoolean.
 */
package com.solvilix.biz.broadcast.detail.components.announcement

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.putBoolean
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.broadcast.R

class AnnouncementComponent(context: Context, parent: ViewGroup) : BaseViewComponent<VModelAnnouncement>(context, parent, view = parent.inflate2(R.layout.biz_broadcast_component_announcement)) {

    /**
     * Only bind sets this. A close tap before the first bind reads spKey and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: VModelAnnouncement

    override fun onViewInflated() {
    }

    override fun onViewReady() {
        rootView.findViewById<ImageView>(R.id.announcement_iv_close)!!.setOnClickListener {
            rootView.visibility = View.GONE
            // Remember that the user dismissed this announcement
            context.putBoolean(viewModel.spKey, false)
        }
    }

    fun bind(viewModel: VModelAnnouncement) {
        this.viewModel = viewModel

        // Each bind reapplies visibility from the model, after any earlier close has hidden the
        // view.
        rootView.setVisible(viewModel.isVisible)

        rootView.findViewById<TextView>(R.id.announcement_tv_text)!!.apply {
            text = viewModel.desc
        }
    }
}
