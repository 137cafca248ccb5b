package com.solvilix.tools.media.widget.curtain;

/**
 * 数据载入控制
 */
public interface CurtainController {
    /**
     * 重置视图状态
     */
    void reset();

    /**
     * 是否显示加载视图
     *
     * @param loading 显示加载过程
     */
    void setLoading(boolean loading);
}
