/*
 * Contract for pages driven by a host activity: setup with data, bind, lifecycle forwarding, then
 * unbind to release resources.
 */
package com.solvilix.biz.exam.training.training.thiz.timer.control;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;

/**
 * 计时页面
 */

public interface TimerPage {

    /**
     * Both implementations find their views in the activity during setup, so this layout must
     * already be the activity's content.
     */
    int getLayoutId();

    /**
     * 初始化部分数据，必须在 {@link #bind()} 之前调用
     */
    void setup(BizActivity activity, PartMetaData part, SectionMetaData metaData);

    /**
     * 绑定，加载数据，必须在 {@link #setup(BizActivity, PartMetaData, SectionMetaData)} 之后调用
     */
    void bind();

    void onResume();

    void onPause();

    void onStop();

    /**
     * 内部清理工作
     */
    void unbind();

}
