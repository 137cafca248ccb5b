/*
 * Extends Presenter, not BaseView, and declares no methods of its own.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.base.mvp.Presenter;

public interface LearningContext extends Presenter {
}
