/*
 * Shows one definition string as HTML inside a container view, hides the container when there is
 * nothing to show, and can switch the container to a gray background.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.view.WordSoundView;

import org.apache.commons.lang.StringUtils;

public class DefinitionView extends AbstractLoadingView implements WordSoundView {

	private View container;
	private TextView definitionText;

	/**
	 * The definition text starts hidden, and only a showDefinition call with non-blank text makes
	 * it visible.
	 */
	public DefinitionView(Activity activity, View view) {
		super(activity);
		container = view;
		definitionText = (TextView) container.findViewById(R.id.definition);
		definitionText.setVisibility(View.GONE);
	}

	@Override
	public void showDefinition(String text) {
		if (StringUtils.isNotBlank(text)) {
			container.setVisibility(View.VISIBLE);
			String content = text.trim();
			definitionText.setText(Html.fromHtml(content));
			definitionText.setVisibility(View.VISIBLE);
		} else {
			// A blank or null text hides the whole container but leaves the previous text in
			// place.
			container.setVisibility(View.GONE);
		}
	}

	@Override
	public void setVisible(boolean show) {
		if (show) {
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	@Override
	public void resetBackground() {
		int grayColor = getActivity().getResources().getColor(
				R.color.color_ddc_gray_344_green);
		container.setBackgroundColor(grayColor);
	}
}
