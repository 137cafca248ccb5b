/*
 * Shows a scrolling summary of up to seven words, each row holding the word and either a formatted
 * definition or an example line, and passes row taps to the presenter. The constructor inflates
 * the layout and builds a fixed pool of seven rows once. showWordItems clears the container and
 * re-adds one row per item it shows, tagging each row with its index so onClick can report that
 * index through onItemClick. showWordDetail opens ExploreActivity for a chosen word.
 */
package com.solvilix.words.learning.study.view.impl;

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

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.study.ExploreActivity;
import com.solvilix.words.learning.study.presenter.listener.ListItemClickListener;
import com.solvilix.words.learning.study.view.WordListView;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class SummaryViewImpl extends SBMvpView<ListItemClickListener> implements View.OnClickListener,
        WordListView {

    /**
     * One pre-inflated row with its two text views, built once in the constructor and refilled on
     * each showWordItems call.
     */
    final class ItemHolder {
        TextView contentText;
        TextView definitionText;
        View itemView;
    }

    private View rootView;
    private ScrollView scrollView;
    private Context context;
    private LinearLayout listContainer;
    private final Typeface regularTypeface;
    private final Typeface mediumTypeface;
    /**
     * Fixed pool of rows, so at most seven items are shown: a list of ten fills rows 0 to 6 and
     * ignores the other three.
     */
    private ItemHolder[] items = new ItemHolder[7];

    public SummaryViewImpl(Activity activity) {
        super(activity);
        // Inflated without a parent; callers attach it through getListView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_review_summary, null);
        context = rootView.getContext();
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        listContainer = (LinearLayout) rootView.findViewById(R.id.summary_list);
        regularTypeface = TypefaceCache.getTypeface(context, "Roboto-Regular.otf");
        mediumTypeface = TypefaceCache.getTypeface(context, "Roboto-Medium.otf");

        for (int i = 0; i < items.length; i++) {
            items[i] = new ItemHolder();
            // attachToRoot is false so the rows stay out of the container until showWordItems adds
            // the ones it fills.
            View itemView = LayoutInflater.from(context).inflate(R.layout.summary_item, listContainer, false);
            // All rows share this one listener and are told apart only by the tag set in
            // showWordItems.
            itemView.setOnClickListener(this);
            items[i].itemView = itemView;
            items[i].contentText = (TextView) itemView.findViewById(R.id.content);
            items[i].definitionText = (TextView) itemView.findViewById(R.id.definition);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows reach the container only through showWordItems, which sets the tag before adding
        // the row, so the tag is the row's index in the last list shown.
        int loc = (int) v.getTag();
        if (getPresenter() != null && loc >= 0) {
            getPresenter().onItemClick(loc);
        }
    }

    /**
     * Builds HTML with the first argument in italics and two non-breaking spaces before the
     * second, e.g. ("n.", "apple") gives "<I>n.</I>&nbsp;&nbsp;apple"; blank parts are dropped, so
     * two blanks give "".
     */
    private String formatEntry(String pron, String text) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(pron)) {
            builder.append("<I>");
            builder.append(pron);
            builder.append("</I>");
            builder.append("&nbsp;&nbsp;");
        }
        if (StringUtils.isNotBlank(text)) {
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * Removes each vocab tag pair but keeps its content, e.g. "a <vocab>big</vocab> cat" becomes
     * "a big cat"; the lazy group handles each pair separately, and blank input gives "".
     */
    private String stripVocabTags(String html) {
        return StringUtils.isBlank(html) ? "" :
                Pattern.compile("<vocab>(.*?)</vocab>").matcher(html).replaceAll("$1");
    }

    @Override
    public void showWordItems(List<WordItem> itemList, boolean isZh) {
        // A null or empty list returns at once, leaving the rows, scroll position and visibility
        // from the last call in place.
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        // Scroll back to the top and drop the old rows before re-adding, since a holder's view
        // cannot be added while it still has a parent.
        scrollView.scrollTo(0, 0);
        listContainer.removeAllViews();
        rootView.setVisibility(View.VISIBLE);
        // Shows the smaller of the list size and the pool size, e.g. three items fill rows 0 to 2
        // and the other four rows stay out of the container.
        int limit = Math.min(itemList.size(), items.length);
        for (int i = 0; i < limit; i++) {
            WordItem item = itemList.get(i);
            ItemHolder holder = items[i];
            // The tag equals the index in itemList and is what onClick reads back.
            holder.itemView.setTag(i);
            holder.contentText.setText(item.word);
            holder.contentText.setTypeface(mediumTypeface);
            // Mastered words take the warning color and the rest the normal text color; both
            // branches set a color because holders are reused.
            if (item.mastered) {
                holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_base_button_warning));
            } else {
                holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_base_text1));
            }
            listContainer.addView(holder.itemView);
            // Cleared first because holders are reused: a row whose branch below sets nothing
            // would otherwise keep the previous word's text.
            holder.definitionText.setText("");
            if (isZh) {
                if (StringUtils.isNotEmpty(item.partOfSpeech)) {
                    // item.definition fills the italic slot and item.partOfSpeech follows the two
                    // spaces; vocab tags are then stripped before the HTML is parsed.
                    String definition = formatEntry(item.definition, item.partOfSpeech);
                    definition = stripVocabTags(definition);
                    holder.definitionText.setText(Html.fromHtml(definition));
                    holder.definitionText.setTypeface(regularTypeface);
                } else if (StringUtils.isNotEmpty(item.translation)) {
                    // Without a partOfSpeech, a non-empty translation gives the example, one space
                    // and the trimmed translation, parsed as HTML.
                    holder.definitionText.setText(
                            Html.fromHtml(item.example + " " + item.translation.trim())
                    );
                }
            } else {
                // Outside the isZh case the formatted-definition branch is skipped and only the
                // example line can appear.
                if (StringUtils.isNotEmpty(item.translation)) {
                    holder.definitionText.setText(
                            Html.fromHtml(item.example + " " + item.translation.trim())
                    );
                }
            }
        }
    }

    @Override
    public View getListView() {
        return rootView;
    }

    @Override
    public void showWordDetail(long wordId, String word) {
        // Starts ExploreActivity with the given id and word, using the hosting activity as the
        // context.
        getActivity().startActivity(ExploreActivity.createIntent(getActivity(), wordId, word));
    }
}
