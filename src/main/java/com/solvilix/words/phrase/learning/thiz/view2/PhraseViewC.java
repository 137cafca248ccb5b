/*
 * Marker interface fixing the Factory type parameters to Void, Void.
 */
package com.solvilix.words.phrase.learning.thiz.view2;

import com.solvilix.tools.mvp.Factory;

public interface PhraseViewC extends Factory<Void, Void> {
}
