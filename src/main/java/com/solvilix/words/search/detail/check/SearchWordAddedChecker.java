/*
 * Adds no members of its own; it only fixes Factory's type arguments to Void and Boolean.
 */
package com.solvilix.words.search.detail.check;

import com.solvilix.tools.mvp.Factory;

public interface SearchWordAddedChecker extends Factory<Void, Boolean> {
}
