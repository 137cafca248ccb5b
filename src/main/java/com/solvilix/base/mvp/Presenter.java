/*
 * Presenter contract: attaching plugins, plus start and destroy lifecycle calls.
 */
package com.solvilix.base.mvp;

/**
 * 控制器抽象接口
 */
public interface Presenter {


    void attachPlugin(PluginHost plugin);

    /**
     * 开启
     */
    void start();

    /**
     * 释放
     */
    void destroy();

}
