/*
 * Extra details attached to feedback; level and section type carry preset defaults, the rest
 * default empty.
 */
package com.solvilix.biz.specialized.training.feedback.model

import com.solvilix.base.http.Model

data class FeedBackMetaData(
    val level: String = "四级",
    val sectionType: String = "听力",
    val questionId: String = "",
    val questionDes: String = "",
    val sectionId: String = "",
    val userName: String = ""

) : Model()
