/*
 * Resolves a business type to its BizManager through BizManagerLoader, then asks that manager's
 * service or view factory to build the named object. Each method returns null at whichever link of
 * the chain is absent.
 */
package com.solvilix.bizframework;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solvilix.bizframework.service.BizService;
import com.solvilix.bizframework.service.BizServiceManager;
import com.solvilix.bizframework.view.BizView;
import com.solvilix.bizframework.view.BizViewManager;

public final class BizFactory {

    @Nullable
    public static BizService getService(Context context, BizType bizType, String serviceName) {
        // A fresh manager is instantiated by reflection on every call, and nothing is cached
        // between calls.
        BizManager bizManager = BizManagerLoader.load(bizType);
        BizServiceManager bizServiceManager = bizManager != null ? bizManager.getBizServiceManager() : null;
        return bizServiceManager != null ? bizServiceManager.createService(context, serviceName) : null;
    }

    @Nullable
    public static BizView getView(Context context, BizType bizType, String bizViewName) {
        BizManager bizManager = BizManagerLoader.load(bizType);
        BizViewManager bizViewManager = bizManager != null ? bizManager.getBizViewManager() : null;
        return bizViewManager != null ? bizViewManager.createView(context, bizViewName) : null;
    }
}
