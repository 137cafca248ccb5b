package com.solvilix.base.mvp;

/**
 * 资源释放接口
 */
public interface Releasable {

    /**
     * 释放资源
     */
    void release();



}
