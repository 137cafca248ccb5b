/*
 * RxJava 1 helpers that tie an Observable to an activity's destroy event, run work on the io
 * scheduler with results on the main thread, and subscribe with success and failure lambdas.
 * subscribeWithHandler applies ioToMain itself but not bindUntilDestroy, so callers chain that
 * first to drop the subscription on destroy.
 */
package com.solvilix.biz.base.ktx

import com.solvilix.base.http.SBRespHandler
import com.solvilix.base.http.exception.RespException
import com.solvilix.biz.common.BizActivity
import com.trello.rxlifecycle.ActivityEvent
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 自动处理 Rx 生命周期, 在 Activity 的 onDestroyed 中解订阅
 */
fun <T> Observable<T>.bindUntilDestroy(activity: BizActivity): Observable<T> =
    this.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))

/**
 * 使用 io 线程处理，发生到主线程
 */
fun <T> Observable<T>.ioToMain(): Observable<T> =
    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

/**
 * 成功失败回调的简写形式，非跨模块调用建议使用这种方式
 */
fun <T> Observable<T>.subscribeWithHandler(onSuccess: ((data: T) -> Unit)? = null,
                                           onFailure: ((e: RespException?) -> Unit)? = null): Subscription? =
    this.ioToMain()
        .subscribe(object : SBRespHandler<T>() {
            override fun onSuccess(data: T) {
                onSuccess?.invoke(data)
            }

            // A null lambda means the outcome is ignored; the failure itself may arrive as a null
            // RespException.
            override fun onFailure(e: RespException?) {
                onFailure?.invoke(e)
            }
        })
