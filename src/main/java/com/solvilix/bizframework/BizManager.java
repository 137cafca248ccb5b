/*
 * Contract that a business module implements so the framework can reach its service and view
 * factories; either may be null.
 */
package com.solvilix.bizframework;

import android.support.annotation.Nullable;

import com.solvilix.bizframework.service.BizServiceManager;
import com.solvilix.bizframework.view.BizViewManager;

public interface BizManager {

    @Nullable
    BizServiceManager getBizServiceManager();

    @Nullable
    BizViewManager getBizViewManager();
}
