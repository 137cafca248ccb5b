/*
 * Route type over Factory with an Integer first argument and Void second.
 */
package com.solvilix.words.home.thiz.route;

import com.solvilix.tools.mvp.Factory;

public interface TabChangeRoute extends Factory<Integer, Void> {
}
