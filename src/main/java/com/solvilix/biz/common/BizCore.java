/*
 * Empty abstract base for business-logic classes, with a no-argument constructor.
 */
package com.solvilix.biz.common;

/**
 * 业务线核心逻辑的封装，继承自此类的类不允许包含任何UI相关的代码
 */
public abstract class BizCore {

    public BizCore() {
    }

}
