/*
 * Wraps a cover image file path in the VModelShareCover that ShareCoverView.bind decodes.
 */
package com.solvilix.biz.exam.plan.checkin.share.factory

import com.solvilix.biz.exam.plan.checkin.share.components.cover.VModelShareCover

fun createShareCover(
    path: String
): VModelShareCover {
    return VModelShareCover(
        coverPath = path
    )
}
