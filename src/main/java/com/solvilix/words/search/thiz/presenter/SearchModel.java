/*
 * Factory contract that takes a Search and returns Void.
 */
package com.solvilix.words.search.thiz.presenter;

import com.solvilix.biz.common.model.Search;
import com.solvilix.tools.mvp.Factory;

public interface SearchModel extends Factory<Search, Void> {
}
