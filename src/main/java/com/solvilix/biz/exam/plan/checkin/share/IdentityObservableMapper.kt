/*
 * Returns its argument unchanged, so a flatMap with it flattens an Observable of Observables into
 * their items.
 */
package com.solvilix.biz.exam.plan.checkin.share

import com.solvilix.biz.exam.plan.checkin.share.data.CheckinShareData
import rx.Observable
import rx.functions.Func1

object IdentityObservableMapper : Func1<Observable<CheckinShareData>, Observable<CheckinShareData>> {
    override fun call(data: Observable<CheckinShareData>): Observable<CheckinShareData> = data
}
