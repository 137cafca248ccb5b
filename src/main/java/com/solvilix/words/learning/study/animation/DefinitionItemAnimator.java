package com.solvilix.words.learning.study.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the definition rows of a word card as they are added and removed.
 */
public class DefinitionItemAnimator extends DefaultItemAnimator {
}
