/*
 * BaseView subtype with no methods of its own, usable as a type.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.biz.common.presenter.BaseView;

public interface LearningHeaderView extends BaseView {
}
