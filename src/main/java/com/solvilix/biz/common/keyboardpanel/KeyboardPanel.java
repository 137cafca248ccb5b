package com.solvilix.biz.common.keyboardpanel;

/**
 * 一个键盘面板
 */
public interface KeyboardPanel {

    /**
     * 是否显示被请求
     */
    boolean isShowRequested();

    /**
     * 当前是否允许显示
     */
    boolean isShowAllowed();

    /**
     * 显示当前 panel
     */
    void show();

    /**
     * 隐藏当前 panel
     */
    void hide();

}
