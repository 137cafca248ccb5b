/*
 * Factory that a business module supplies to build services by name, or to return null.
 */
package com.solvilix.bizframework.service;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * 用于管理 BizService 的创建
 */

public interface BizServiceManager {

    @Nullable
    BizService createService(Context context, String serviceName);

}
