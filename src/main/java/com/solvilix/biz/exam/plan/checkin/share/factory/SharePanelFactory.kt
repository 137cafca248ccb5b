/*
 * Builds a VModelSharePanel from raw award inputs, passing the URL and visibility through
 * unchanged.
 */
package com.solvilix.biz.exam.plan.checkin.share.factory

import com.solvilix.biz.exam.plan.checkin.share.components.panel.VModelSharePanel
import java.net.URLDecoder

fun createSharePanel(
    awardUrl: String,
    awardLabel: String,
    isAwardVisible: Boolean
): VModelSharePanel {
    // The label is URL-decoded: "a%20b+c" becomes "a b c", and a malformed escape such as "%zz"
    // makes decode throw IllegalArgumentException.
    return VModelSharePanel(
        isAwardVisible = isAwardVisible,
        awardUrl = awardUrl,
        awardLabel = URLDecoder.decode(awardLabel)
    )
}
