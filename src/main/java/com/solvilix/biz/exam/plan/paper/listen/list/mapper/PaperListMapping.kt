/*
 * Turns a fetched paper list into row models, one per entry in the same order, copying each id and
 * title.
 */
package com.solvilix.biz.exam.plan.paper.listen.list.mapper

import com.solvilix.biz.exam.plan.common.api.model.PaperListWrapper
import com.solvilix.biz.exam.plan.paper.listen.list.components.paperlist.VModelPaperItem

fun PaperListWrapper.toPaperItems(): List<VModelPaperItem> {
    return this.objects.map {
        VModelPaperItem(
                paperId = it.id,
                paperTitleLabel = it.title
        )
    }
}
