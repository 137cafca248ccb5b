/*
 * Untyped Factory route; its implementation casts the argument to Search.
 */
package com.solvilix.words.search.thiz.presenter;

import com.solvilix.tools.mvp.Factory;

public interface SearchAction extends Factory {
}
