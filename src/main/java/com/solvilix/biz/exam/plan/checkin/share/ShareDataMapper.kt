/*
 * Turns page meta and a check-in log into one share data item: the wechat, wechatUser and weibo
 * links come from meta.shareUrl, the date comes from the log or is "" when the log is null, and
 * isSolvilixCheckin is always true.
 */
package com.solvilix.biz.exam.plan.checkin.share

import com.solvilix.biz.checkin.sdk.v3.CheckinLog
import com.solvilix.biz.checkin.sdk.v3.CheckinPageMeta
import com.solvilix.biz.exam.plan.checkin.share.data.CheckinShareData
import rx.Observable
import rx.functions.Func1

class ShareDataMapper(val log: CheckinLog?) : Func1<CheckinPageMeta, Observable<CheckinShareData>> {
    override fun call(meta: CheckinPageMeta): Observable<CheckinShareData> {
        val wechatUrl = meta.shareUrl.wechat
        val wechatUser = meta.shareUrl.wechatUser
        val weiboUrl = meta.shareUrl.weibo
        val date = log?.date ?: ""
        return Observable.just(CheckinShareData(wechatUser, wechatUrl, weiboUrl, date, isSolvilixCheckin = true))
    }
}
