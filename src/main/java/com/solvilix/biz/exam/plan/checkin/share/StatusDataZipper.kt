/*
 * Pairs a check-in status with its share data and serves as the zip function that joins the single
 * status with the loaded data.
 */
package com.solvilix.biz.exam.plan.checkin.share

import com.solvilix.biz.checkin.sdk.v3.CheckinStatus
import com.solvilix.biz.exam.plan.checkin.share.data.CheckinShareData
import rx.functions.Func2

object StatusDataZipper : Func2<CheckinStatus, CheckinShareData, Pair<CheckinStatus, CheckinShareData>> {

    override fun call(status: CheckinStatus, u: CheckinShareData): Pair<CheckinStatus, CheckinShareData> {
        return status to u
    }
}
