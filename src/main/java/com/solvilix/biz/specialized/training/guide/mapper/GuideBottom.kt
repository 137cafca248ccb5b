/*
 * Builds the guide's bottom model from the section's intro video: title, video URLs, cover URLs
 * and intro, in order.
 */
package com.solvilix.biz.specialized.training.guide.mapper

import com.solvilix.biz.specialized.training.common.api.model.TrainingSection
import com.solvilix.biz.specialized.training.guide.components.bottom.VModelGuideBottom

fun TrainingSection.toBottomModel() =
    VModelGuideBottom(introVideo.title, introVideo.videoUrls, introVideo.coverUrls, introVideo.intro)
