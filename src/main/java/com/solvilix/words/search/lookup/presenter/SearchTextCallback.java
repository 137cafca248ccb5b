/*
 * Factory from a search string to Void; the presenter registers one to look that text up.
 */
package com.solvilix.words.search.lookup.presenter;

import com.solvilix.tools.mvp.Factory;

public interface SearchTextCallback extends Factory<String, Void> {

}
