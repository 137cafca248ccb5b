/*
 * The Factory subinterface that creates a BaseMvpModel from its class. It is the key for model
 * factories.
 */
package com.solvilix.tools.mvp;

import com.solvilix.tools.mvp.model.BaseMvpModel;

public interface ModelFactory<T extends BaseMvpModel> extends Factory<Class<T>, T> {
}
