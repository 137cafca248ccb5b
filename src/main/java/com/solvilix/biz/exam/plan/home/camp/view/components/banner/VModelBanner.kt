/*
 * Carries the banner display data; banner image URLs default to an empty list when omitted.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.banner

import android.text.Spanned
import com.solvilix.base.http.Model

data class VModelBanner(
    val studyCardUrl: String,
    val examRemainDays: Spanned,
    val targetGrade: String,
    val bannerUrls: List<String> = emptyList()
) : Model()
