/*
 * Builds VModelPaperHome from PaperSets by copying the title, id and level, building a paper-count
 * label with a coloured amount, and copying the guide-video fields.
 */
package com.solvilix.biz.exam.plan.paper.home.mapper

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.model.PaperSets
import com.solvilix.biz.exam.plan.paper.home.components.paperhome.VModelPaperHome

fun PaperSets.toVModelPaperHome(context: Context): VModelPaperHome {

    val title = this.title
    val id = this.id
    val level = this.level

    // the paper amount is highlighted in the base text colour
    val builder = SpannableStringBuilder()
    builder.append("共")
    val amountSpan = ForegroundColorSpan(context.getContextColor(R.color.color_base_text1))
    val start = builder.length
    builder.append(" ${this.paperAmount} ")
    // Only the amount and its spaces are coloured: with paperAmount 12 the text is "共 12 套", start
    // is 1 and the end is 5. INCLUSIVE_EXCLUSIVE means text inserted at the start would take the
    // colour, while text inserted at the end would not.
    builder.setSpan(amountSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.append("套")
    // The copy is immutable, so later changes to the builder cannot alter the label.
    val paperNum: Spanned = SpannedString(builder)

    val videoGuideTitle = this.guideVideo.title
    val videoGuideVideoUrls = this.guideVideo.videoUrls
    val videoGuideCoverImageUrls = this.guideVideo.coverImageUrls
    val videoIntro = this.guideVideo.description
    val gdVideoTltle = this.guideVideo.title
    //使用引导
    val strategyGuideTitle = "使用引导"

     // videoTitle gets the fixed string, and the guide video's title fills both videoGuideLabel
     // and videoIntroTitle.
     return VModelPaperHome(
        levelLabel = title,
        paperSetsId = id,
        level = level,
        paperNumLabel = paperNum,
        videoGuideLabel = videoGuideTitle,
        videoUrls = videoGuideVideoUrls,
        coverUrls = videoGuideCoverImageUrls,
        videoTitle = strategyGuideTitle,
        videoIntro = videoIntro,
        videoIntroTitle = gdVideoTltle
    )
}
