/*
 * The Factory subinterface that creates a BaseMvpView from its class. It is the key for view
 * factories.
 */
package com.solvilix.tools.mvp;

import com.solvilix.tools.mvp.view.BaseMvpView;

public interface ViewFactory<T extends BaseMvpView> extends Factory<Class<T>, T> {
}
