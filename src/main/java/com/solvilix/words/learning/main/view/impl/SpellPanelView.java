/*
 * Wraps a spelling panel. It builds a spelling input view and a progress view on two child views
 * of the container, registers both through attachPlugin, and shows or hides the whole panel
 * through setLoading.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;

import com.solvilix.base.mvp.Component;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.view.SimpleLoadingView;

public class SpellPanelView extends AbstractLoadingView<Component> implements
	SimpleLoadingView {

    private View container;

    public SpellPanelView(Activity activity, View container) {
	super(activity);
	this.container = container;

	SpellingInputViewImpl spellingInputView = new SpellingInputViewImpl(
		activity, container.findViewById(R.id.spell));

	ProgressViewImpl progressView = new ProgressViewImpl(activity,
		container.findViewById(R.id.progress_bar_container));

	attachPlugin(spellingInputView);
	attachPlugin(progressView);
    }

    @Override
    public void setLoading(boolean show) {
	// Here the loading flag controls the visibility of the whole panel rather than a separate
	// indicator.
	if (show) {
	    container.setVisibility(View.VISIBLE);
	} else {
	    container.setVisibility(View.GONE);
	}
    }
}
