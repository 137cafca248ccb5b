/*
 * Shows an English definition line as HTML in a Noto Sans typeface: an optional italic part of
 * speech followed by the definition text. showDefinitions either fills the text or hides the
 * container. setVisible toggles the container, and the two background methods switch it between a
 * base color and a gray color.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.view.WordTipView;

import org.apache.commons.lang.StringUtils;

public class EnDefinitionView extends AbstractLoadingView implements WordTipView {

	private View container;
	private TextView posText;
	private TextView definitionsText;

	public EnDefinitionView(Activity activity, View view) {
		super(activity);
		container = view;
		// The typeface is fetched once here and applied only to the definitions text, so the
		// part-of-speech view keeps its layout style.
		Typeface typeface = TypefaceCache.getTypeface(container.getContext(),
				"NotoSans-Regular.otf");

		posText = (TextView) container.findViewById(R.id.en_definition_pos);
		definitionsText = (TextView) container
				.findViewById(R.id.en_definitions);
		definitionsText.setTypeface(typeface);
	}

	@Override
	public void showDefinitions(String partOfSpeech, String definitions) {
		// Only null or empty definitions hide the container. A whitespace-only string takes the
		// else branch, where buildDefinitionHtml drops it and only the part of speech is rendered.
		if (StringUtils.isEmpty(definitions)) {
			setVisible(false);
		} else {
			String content = buildDefinitionHtml(partOfSpeech, definitions);
			// The part of speech is rendered inside the definitions text, so its separate view is
			// hidden. This branch does not make the container visible again.
			posText.setVisibility(View.GONE);
			definitionsText.setText(Html.fromHtml(content));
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

	/**
	 * Builds an HTML line where both values are read as markup. For example, "n." and "a cat" give
	 * "<I>n.</I>&nbsp;&nbsp;a cat". A blank part of speech drops the italic prefix and the two
	 * spaces.
	 */
	private String buildDefinitionHtml(String partOfSpeech, String definitions) {
		StringBuilder builder = new StringBuilder();
		if (StringUtils.isNotBlank(partOfSpeech)) {
			builder.append("<I>");
			builder.append(partOfSpeech);
			builder.append("</I>");
			builder.append("&nbsp;&nbsp;");
		}
		if (StringUtils.isNotBlank(definitions)) {
			builder.append(definitions);
		}
		return builder.toString();
	}

	@Override
	public void setBaseBackground() {
		int color = getActivity().getResources().getColor(
				R.color.color_base_bg2);

		container.setBackgroundColor(color);
	}

	@Override
	public void setGrayBackground() {
		int grayColor = getActivity().getResources().getColor(
				R.color.color_ddc_gray_344_green);
		container.setBackgroundColor(grayColor);
	}
}
