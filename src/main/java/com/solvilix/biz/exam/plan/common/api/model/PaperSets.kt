package com.solvilix.biz.exam.plan.common.api.model

import com.solvilix.base.http.Model

/**
 * 套卷
 * @property id 套卷 id
 * @property level 难度
 * @property title 标题
 * @property paperAmount 包含试卷数量
 */
data class PaperSets(
    val id: String = "",
    val level: Int = 1,
    val title: String = "",
    val paperAmount: Int = 0,
    val guideVideo: VideoMetaData = VideoMetaData()
) : Model()
