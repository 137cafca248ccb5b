/*
 * Receives a request's outcome: a possibly null result on success, or a non-null error.
 */
package com.solvilix.bizframework.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 *
 * 与 BizService 配合，用于执行请求后的回调
 */

public interface ServiceCallback {

    void onSuccess(@Nullable String result);

    void onError(@NonNull Throwable error);

}
