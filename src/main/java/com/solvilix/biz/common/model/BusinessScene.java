/*
 * Groups string constants for business scene codes and scene content types in nested static
 * classes, so callers refer to them as BusinessScene.BusinessCode.BUSINESS_BOOK and the like.
 */
package com.solvilix.biz.common.model;

/**
 * 业务场景
 */

public class BusinessScene {

    //业务场景代码
    public static class BusinessCode {
        public final static String BUSINESS_BOOK = "BOOK";
        public final static String BUSINESS_READ = "READ";
        public final static String BUSINESS_OTHER = "OTHER";
    }

    //业务场景内容代码
    public static class ContentType {
        public final static String CONTENT_VOCABULARY = "VOCABULARY";
    }

}
