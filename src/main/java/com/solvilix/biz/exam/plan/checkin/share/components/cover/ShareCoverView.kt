/*
 * Shows a cover image loaded from the file path in VModelShareCover each time bind is called; both
 * lifecycle hooks are left empty.
 */
package com.solvilix.biz.exam.plan.checkin.share.components.cover

import android.content.Context
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.exam.plan.R2

class ShareCoverView(context: Context, parent: ViewGroup) :
    BaseViewComponent<VModelShareCover>(context, parent, view = parent.inflate2(R2.layout2.biz_exam_plan_component_share_cover)) {

    override fun onViewInflated() {

    }

    override fun onViewReady() {

    }

    fun bind(viewModel: VModelShareCover) {
        // decodeFile returns null for a missing or undecodable file, which leaves the image view
        // empty; decoding runs on the calling thread.
        rootView.findViewById<ImageView>(R2.id.share_cover_iv)!!.setImageBitmap(
            BitmapFactory.decodeFile(viewModel.coverPath)
        )
    }

}
