/*
 * Factory from Void to Boolean; the lookup presenter registers one to hide suggestions.
 */
package com.solvilix.words.search.lookup.presenter;

import com.solvilix.tools.mvp.Factory;

public interface DismissCallback extends Factory<Void, Boolean> {}
