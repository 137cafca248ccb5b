package com.solvilix.base.mvp;

/**
 * 持有依赖关系的组件接口，目前仅仅是一个标记
 */
public interface Component {

}
