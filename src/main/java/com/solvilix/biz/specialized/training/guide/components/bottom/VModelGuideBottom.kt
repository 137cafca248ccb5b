/*
 * Holds the bottom bar's link title, video and cover URLs, and intro text.
 */
package com.solvilix.biz.specialized.training.guide.components.bottom

import com.solvilix.base.http.Model

data class VModelGuideBottom(
    val videoIntroTitle: String,
    val videoUrls: List<String>,
    val coverUrls: List<String>,
    val videoIntro: String
) : Model()
