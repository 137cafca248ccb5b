/*
 * Row data for one paper: its id and its displayed title.
 */
package com.solvilix.biz.exam.plan.paper.listen.list.components.paperlist

import com.solvilix.base.http.Model

data class VModelPaperItem(
    var paperId: String,
    val paperTitleLabel: String = ""
): Model()
