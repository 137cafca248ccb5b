/*
 * What buildDeskMate fills for the classmates row: visibility, the label, avatar urls, the list
 * page and the plan id.
 */
package com.solvilix.biz.exam.plan.home.camp.view.components.deskmate

import com.solvilix.base.http.Model

data class VModelDeskMate(
    val isShowDeskMate: Boolean,
    val checkInLabel: String,
    val avatarUrls: List<String>,
    val url: String,
    val planId: String
) : Model()
