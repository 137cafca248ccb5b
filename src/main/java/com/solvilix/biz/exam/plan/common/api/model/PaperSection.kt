package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 测试类型
 * @property id 类型 id
 * @property title 类型 title
 */
data class PaperSection(
    val id: String = "",
    val title: String = ""
) : Model()
