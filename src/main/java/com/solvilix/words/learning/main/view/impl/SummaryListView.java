/*
 * Shows up to seven summary rows in a scrolling list and reports which row the user taps. Row
 * views are inflated once in the constructor and reused on each showSummaries call. That call
 * detaches them, refills their texts and colors, and re-adds one row per item. Each row carries
 * its index as a tag, and onClick passes that index to the attached component's setScore when a
 * component is set.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.ScoreView;
import com.solvilix.words.learning.main.view.WordListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class SummaryListView extends AbstractLoadingView<ScoreView> implements
		View.OnClickListener, WordListView {

	/**
	 * Plain data for one row: the word text, its part of speech and meaning, an optional label and
	 * example sentence, and whether the word is drawn in the warning color.
	 */
	public static class SummaryItem {
		public String text;
		public String partOfSpeech;
		public String meaning;
		public String label;
		public String sentence;
		public boolean highlighted;

		public SummaryItem(String text, String label, String sentence,
				String partOfSpeech, String meaning, boolean highlighted) {
			this.text = text;
			this.label = label;
			this.sentence = sentence;
			this.partOfSpeech = partOfSpeech;
			this.meaning = meaning;
			this.highlighted = highlighted;
		}
	}

	final class ItemHolder {
		View view;
		TextView contentText;
		TextView definitionText;
	}

	private View container;
	private Context context;
	private ScrollView scrollView;
	private LinearLayout summaryList;
	private Typeface typeface;
	/**
	 * Fixed pool of seven rows, so showSummaries shows at most seven items; a list of ten shows
	 * only the first seven.
	 */
	private ItemHolder[] itemHolders = new ItemHolder[7];

	public SummaryListView(Activity activity, View view) {
		super(activity);
		container = view;
		context = container.getContext();
		scrollView = (ScrollView) container.findViewById(R.id.scroll);
		summaryList = (LinearLayout) container.findViewById(R.id.summary_list);
		typeface = TypefaceCache.getTypeface(context, "Roboto-Regular.otf");

		// pre-inflate a fixed set of item views and their holders
		for (int i = 0; i < itemHolders.length; i++) {
			itemHolders[i] = new ItemHolder();

			View itemView = LayoutInflater.from(context).inflate(
					R.layout.summary_item, summaryList, false);
			// One listener serves all rows, and onClick tells them apart by the index tag.
			itemView.setOnClickListener(this);
			itemHolders[i].view = itemView;
			itemHolders[i].contentText = (TextView) itemView
					.findViewById(R.id.content);
			itemHolders[i].definitionText = (TextView) itemView
					.findViewById(R.id.definition);
		}
	}

	@Override
	public void onClick(View v) {
		// Rows are added to the list only in showSummaries, which sets this tag first, so a
		// clicked row carries its index.
		int position = (Integer) v.getTag();
		if (getComponent() != null && position >= 0) {
			getComponent().setScore(position);
		}
	}

	private String buildDefinitionHtml(String label, String sentence) {
		StringBuilder builder = new StringBuilder();
		if (StringUtils.isNotBlank(label)) {
			builder.append("<I>");
			builder.append(label);
			builder.append("</I>");
			builder.append("&nbsp;&nbsp;");
		}
		if (StringUtils.isNotBlank(sentence)) {
			builder.append(sentence);
		}
		return builder.toString();
	}

	/**
	 * Turns each vocab span into bold markup; for example "a <vocab>cat</vocab> sat" becomes "a
	 * <strong>cat</strong> sat". The lazy match handles several spans in one string separately,
	 * and blank input gives an empty string.
	 */
	private String applyVocabMarkup(String text) {
		if (StringUtils.isBlank(text)) {
			return "";
		} else {
			Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
			Matcher matcher = pattern.matcher(text);
			return matcher.replaceAll("<strong>$1</strong>");
		}
	}

	@Override
	public void showSummaries(List<SummaryItem> items, boolean noPos) {
		// A null or empty list leaves the current rows on screen unchanged.
		if (items == null || items.isEmpty()) {
			return;
		}

		scrollView.scrollTo(0, 0);
		// The pooled row views must be detached before they are added again, because Android
		// rejects adding a view that already has a parent.
		summaryList.removeAllViews();
		container.setVisibility(View.VISIBLE);

		int len = Math.min(items.size(), itemHolders.length);
		for (int i = 0; i < len; i++) {
			SummaryItem item = items.get(i);
			ItemHolder holder = itemHolders[i];
			// The tag is the row index, which onClick later passes on as the score.
			holder.view.setTag(i);
			holder.contentText.setText(item.text);
			holder.contentText.setTypeface(typeface);
			if (item.highlighted) {
				holder.contentText.setTextColor(ContextCompat.getColor(context,
						R.color.color_base_button_warning));
			} else {
				holder.contentText.setTextColor(ContextCompat.getColor(context,
						R.color.color_base_text1));
			}
			summaryList.addView(holder.view);
			// With noPos, the example sentence is preferred and the meaning is the fallback. If
			// neither is set, definitionText is left empty.
			holder.definitionText.setText("");
			if (noPos) {
				if (StringUtils.isNotEmpty(item.sentence)) {
					String sentence = buildDefinitionHtml(item.label,
							item.sentence);
					sentence = applyVocabMarkup(sentence);
					holder.definitionText.setText(Html.fromHtml(sentence));
					holder.definitionText.setTypeface(typeface);
				} else if (StringUtils.isNotEmpty(item.meaning)) {
					// The part of speech and the trimmed meaning are joined by one space and read
					// as HTML; for example "n." and " cat " give "n. cat".
					String text = item.partOfSpeech + " "
							+ item.meaning.trim();
					holder.definitionText.setText(Html.fromHtml(text));
				}
			} else {
				if (StringUtils.isNotEmpty(item.meaning)) {
					String text = item.partOfSpeech + " "
							+ item.meaning.trim();
					holder.definitionText.setText(Html.fromHtml(text));
				}
			}
		}
	}

	@Override
	public View getRootView() {
		return container;
	}
}
