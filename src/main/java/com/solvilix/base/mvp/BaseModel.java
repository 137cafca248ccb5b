/*
 * Base for data models, with a no-op release hook that subclasses override.
 */
package com.solvilix.base.mvp;

/**
 * 具有内存管理功能的数据Model基类
 */
public abstract class BaseModel implements Releasable {

    protected final String tag = this.getClass().getSimpleName();


    /**
     * 实现release手动释放内存
     */
    @Override
    public void release(){}


}
