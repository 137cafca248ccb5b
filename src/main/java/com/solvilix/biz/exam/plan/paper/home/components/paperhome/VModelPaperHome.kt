/*
 * Holds what the paper home component displays: level title, set id, level, a styled paper count,
 * and the guide-video URLs and texts.
 */
package com.solvilix.biz.exam.plan.paper.home.components.paperhome

import android.text.Spanned
import com.solvilix.base.http.Model

data class VModelPaperHome(
    val levelLabel: String = "",
    val paperSetsId: String = "",
    val level: Int = 1,
    val paperNumLabel: Spanned,
    val videoGuideLabel: String = "",
    val videoUrls:List<String>,
    val coverUrls:List<String>,
    val videoTitle :String,
    val videoIntro : String,
    val videoIntroTitle : String
): Model()
