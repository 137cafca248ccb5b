/*
 * Empty BaseView extension, declaring no methods beyond what BaseView provides.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.biz.common.presenter.BaseView;

public interface LearningFinishView extends BaseView {
}
