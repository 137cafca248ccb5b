package com.solvilix.biz.exam.plan.home.user.view.components.profile

import android.text.Spanned
import com.solvilix.base.http.Model

/**
 * 个人信息 view model
 */
data class VModelProfile(
    val planId: String,
    val careServiceUrl: String,
    val isShowCareService: Boolean,
    val studyProgressUrl: String,
    val avatarUrl: String,
    val checkInDaysLabel: Spanned,
    val progress: Int,
    val max: Int
) : Model()
