package com.solvilix.words.home.main.standard.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;

/**
 * 主页视图接口
 */

public interface MainView<T> extends SBMvpViewContract<T> {

}
