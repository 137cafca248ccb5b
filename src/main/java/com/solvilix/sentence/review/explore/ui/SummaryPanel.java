/*
 * Shows a summary list of sentences with a next button. Each start() clears the list and adds one
 * row per example from the host, colouring the highlighted spans. Tapping a row expands it to show
 * its translation, and only one row stays expanded, because selectedItem tracks it. The expanded
 * state is the row's selected flag. The sound button plays the sentence audio through the host's
 * player, and next asks the host to move on. setHost must be called before start or a click on
 * next.
 */
package com.solvilix.sentence.review.explore.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.model.SentenceInfo;
import com.solvilix.sentence.review.explore.BasePresenter;
import com.solvilix.sentence.review.explore.HostView;

public class SummaryPanel extends BaseView implements HostView{

    private LayoutInflater inflater;

    private View view;
    private LinearLayout summaryList;
    private Button nextButton;

    private BasePresenter.Host listener;
    /**
     * The row that was last expanded. Opening another row collapses this one first.
     */
    private SummaryItemHolder selectedItem;

    public SummaryPanel(LayoutInflater inflater,
                        ViewGroup parent){
        view = inflater.inflate(SentenceResources.LayoutRes.biz_sentence_fragment_summary,
                                parent,
                                false);
        // The view is inflated without being attached and then added to parent, so view is the
        // panel root that start and stop show and hide.
        parent.addView(view);
        this.inflater = inflater;
        summaryList = (LinearLayout) view.findViewById(SentenceResources.IdRes.summary_list);
        nextButton = (Button) view.findViewById(SentenceResources.IdRes.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.moveNext();
            }
        });
    }

    @Override
    public void setHost(BasePresenter.Host host) {
        this.listener = host;
    }

    @Override
    public void start() {
        view.setVisibility(View.VISIBLE);
        // Old rows are removed so that repeated starts do not stack copies of the list.
        summaryList.removeAllViews();
        for(SentenceInfo info: listener.getExamples()) {
            // Each holder inflates its own row in its constructor, so bind can fill it before it
            // is added.
            SummaryItemHolder holder = new SummaryItemHolder(info);
            holder.bind();
            View item = holder.itemView;
            summaryList.addView(item);
        }
    }

    @Override
    public void stop() {
        // stop only hides the panel. Rows stay until the next start rebuilds them.
        view.setVisibility(View.GONE);
    }

    @Override
    public void destroy() {

    }

    private class SummaryItemHolder implements View.OnClickListener {
        private SentenceInfo item;
        private TextView translationView, wordView;
        private ImageView soundButton;
        private View itemView;
        public SummaryItemHolder(SentenceInfo item) {
            this.item = item;

            // The row is inflated without a parent, and the holder listens for clicks both on the
            // row and on its sound button.
            View view = inflater.inflate(SentenceResources.LayoutRes.biz_sentence_summary_item, null);
            wordView = (TextView) view.findViewById(SentenceResources.IdRes.content);
            translationView = (TextView) view.findViewById(SentenceResources.IdRes.translation);
            soundButton = (ImageView) view.findViewById(SentenceResources.IdRes.sound);
            soundButton.setOnClickListener(this);
            view.setOnClickListener(this);
            itemView = view;
        }

        public void bind() {
            // Unchecked items hide the sound button with INVISIBLE rather than GONE, so it still
            // takes up its space and rows stay aligned.
            if (item.isChecked()) {
                soundButton.setVisibility(View.VISIBLE);
            } else {
                soundButton.setVisibility(View.INVISIBLE);

            }
            // Masking with 0xFFFFFF removes alpha, so 0xFF33AA55 gives "33aa55" for the font
            // color.
            String emphasizeColor = Integer.toHexString(wordView.getResources().getColor(SentenceResources.ColorRes.color_298_green) & 0xFFFFFF);
            // Only spans with class emphasize-green and a non-empty data attribute are rewritten.
            // For example, <span class="emphasize-green" data="go">go</span> becomes <font
            // color="#33aa55">go</font>.
            String emphasizeContent = item.getOrigin().replaceAll("<span class=\"emphasize-green\" data=\"[^\"]+\">","<font color=\"#" + emphasizeColor + "\">");
            // Every closing span becomes a closing font, including closing tags of spans that the
            // pattern above did not match.
            emphasizeContent = emphasizeContent.replaceAll("</span>","</font>");
            wordView.setText(Html.fromHtml(emphasizeContent));
            translationView.setText(item.getTranslation());
        }

        @Override
        public void onClick(View v) {
            // The audio url is passed to the host's player together with the tapped view.
            if (v == soundButton) {
                listener.getPlayer().playCachedFile(item.getAudioUrl(), v);
            } else if (v == itemView){
                // Tapping an expanded row collapses it and leaves selectedItem pointing at it.
                // Tapping a collapsed row collapses the previous one first, which keeps a single
                // row open.
                if (isExpanded()) {
                    setExpanded(false);
                } else {
                    if (selectedItem != null) {
                        selectedItem.setExpanded(false);
                    }
                    selectedItem = this;
                    setExpanded(true);
                }
            }
        }

        public void setExpanded(boolean isExpanded) {
            // Does nothing when the row is already in the requested state, so repeated calls do
            // not toggle the translation.
            if (isExpanded != isExpanded()) {
                // selecting the row also selects its children; keep the sound button's own state
                boolean isSelected = soundButton.isSelected();
                itemView.setSelected(isExpanded);
                soundButton.setSelected(isSelected);
                if (isExpanded) {
                    translationView.setVisibility(View.VISIBLE);
                } else {
                    translationView.setVisibility(View.GONE);
                }
            }

        }

        public boolean isExpanded() {
            // The expanded state is read back from the row's selected flag and is not stored in a
            // separate field.
            return itemView.isSelected();
        }
    }

}
