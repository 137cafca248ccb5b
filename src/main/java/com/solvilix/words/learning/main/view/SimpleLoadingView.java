/*
 * Unlike the other views here, it extends PluginHost directly and adds only a loading flag.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.base.mvp.Component;
import com.solvilix.base.mvp.PluginHost;

public interface SimpleLoadingView extends PluginHost<Component> {

    void setLoading(boolean loading);
}
