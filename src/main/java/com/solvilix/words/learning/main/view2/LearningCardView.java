/*
 * Adds nothing to BaseView; exists as its own view type to reference.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.biz.common.presenter.BaseView;

public interface LearningCardView extends BaseView {
}
