package com.solvilix.biz.specialized.training.feedback.model

import com.solvilix.base.http.Model

/**
 *
 * feedBackUrl
 * 提交申请的地址
 *
 * userId
 * 用户id
 *
 * nickName
 * 用户的名称
 *
 * avatar
 * 用户的头像
 *
 * clientInfo
 * 机器相关的信息
 *
 * feedBackMetaData
 * 反馈的附加信息
 */
data class VModelFeedBack(
    val feedBackUrl: String,
    val userId: String,
    val nickName: String,
    val avatar: String,
    val clientInfo: String,
    val feedBackMetaData: FeedBackMetaData
) : Model()
