/*
 * Extends BaseView without adding members, giving a separate type to name.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.biz.common.presenter.BaseView;

public interface LearningBaseView extends BaseView {
}
