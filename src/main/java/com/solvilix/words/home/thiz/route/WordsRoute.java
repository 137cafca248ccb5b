/*
 * Route type over Factory with Void as both type arguments.
 */
package com.solvilix.words.home.thiz.route;

import com.solvilix.tools.mvp.Factory;

public interface WordsRoute extends Factory<Void, Void> {
}
