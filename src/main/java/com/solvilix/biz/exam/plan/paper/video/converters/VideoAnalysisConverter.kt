/*
 * Maps each course in the wrapper's objects to a row model, in order, copying its cover URLs,
 * title and id.
 */
package com.solvilix.biz.exam.plan.paper.video.converters

import com.solvilix.biz.exam.plan.common.api.model.VideoCourseListWrapper
import com.solvilix.biz.exam.plan.paper.video.components.videoanalysis.VModelVideoAnalysis

fun VideoCourseListWrapper.toViewModels(): List<VModelVideoAnalysis> {
    // Only the final index is marked as last; an empty list yields no rows.
    return this.objects.mapIndexed { index, course ->
        VModelVideoAnalysis(
                coverUrls = course.coverImageUrls,
                titleLabel = course.title,
                videoId = course.id,

                isLastItem = index == this.objects.size - 1
        )
    }
}
