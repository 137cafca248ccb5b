/*
 * Maps each BizType to a fixed implementation class name and instantiates that class reflectively,
 * so callers need no compile-time dependency on the module.
 */
package com.solvilix.bizframework;

import android.support.annotation.Nullable;

/**
 * 用于加载 BizManager
 *
 */

public final class BizManagerLoader {

    @Nullable
    public static BizManager load(BizType bizType) {
        BizManager bizManager;
        // A null bizType makes this enum switch throw NullPointerException, and types not listed
        // yield null.
        switch (bizType) {
            case WORDS:
                bizManager = loadClass("com.solvilix.words.export.WordsBizManager");
                break;
            case TEST_PREPARE_EXAM_PLAN:
                bizManager = loadClass("com.solvilix.biz.exam.plan.entrance.export.ExamPlanBizManager");
                break;
            default:
                bizManager = null;
                break;
        }
        return bizManager;
    }

    @Nullable
    private static BizManager loadClass(String bizManagerFullName) {
        BizManager bizManager;
        try {
            // Needs a public no-arg constructor. A missing class, a failed instantiation, or a
            // class not implementing BizManager all land in the catch and yield null.
            bizManager = (BizManager) Class.forName(bizManagerFullName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            bizManager = null;
        }
        return bizManager;
    }

}
