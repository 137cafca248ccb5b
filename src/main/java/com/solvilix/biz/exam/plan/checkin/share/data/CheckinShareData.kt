/*
 * Carries per-channel share links, a date, topic, title and a check-in flag; every field has a
 * default, so any subset can be passed.
 */
package com.solvilix.biz.exam.plan.checkin.share.data

import com.solvilix.base.http.Model

data class CheckinShareData(
    val wechatUrl: String = "https://share.example/checkin",
    val momentUrl: String = "https://share.example/checkin",
    val weiboUrl: String = "https://share.example/checkin",
    val date: String = "",
    val topic: String = "示例四六级",
    val title: String = "就这一次，搞定四六级！",
    val isSolvilixCheckin: Boolean = false
) : Model()
