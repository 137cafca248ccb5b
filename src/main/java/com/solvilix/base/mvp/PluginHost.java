/*
 * Lets plugins find each other by interface and receive a component.
 */
package com.solvilix.base.mvp;

/**
 * 插件管理接口
 */
public interface PluginHost<E extends Component> {

    <V extends PluginHost> V getPlugin(Class<V> cls);

    void setComponent(E component);



}
