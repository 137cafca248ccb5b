/*
 * Adapter for the analysis list that turns each AnalysisItem into a row with a bold title, an icon
 * and one of two content views. Rows flagged relatedContent show their markdown as HTML with
 * tappable links. All other rows go into a WordSearchingView, whose word taps are forwarded to the
 * OnWordClickListener given at construction.
 */
package com.solvilix.biz.exam.training.training.thiz.analysis.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.MarkdownRenderer;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.cview.UrlClickSpan;
import com.solvilix.biz.exam.training.training.thiz.analysis.data.AnalysisItem;
import com.solvilix.util.MarkdownUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalysisAdapter extends BaseAdapter {
    private List<AnalysisItem> items = new ArrayList<AnalysisItem>();
    private LayoutInflater inflater;
    private OnWordClickListener listener;

    public AnalysisAdapter(Context context, OnWordClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen until setItems is called again.
     */
    public void setItems(List<AnalysisItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, which the analysis screen passes to performItemClick.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Holder reuse: a new row is inflated and its views looked up once, while recycled rows
        // reuse the holder stored as their tag.
        if (convertView == null) {
            convertView = inflater.inflate(Resources2.Layout2.biz_exam_training_layout_expand_row, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(Resources2.Ids.expand_header_tv_label);
            // Fake bold draws the title heavier without needing a bold typeface.
            holder.title.getPaint().setFakeBoldText(true);
            holder.icon = (ImageView) convertView.findViewById(Resources2.Ids.expand_header_iv_icon);
            holder.contentView = (WordSearchingView) convertView.findViewById(Resources2.Ids.expand_content_tv_content);
            holder.relatedView = (TextView) convertView.findViewById(Resources2.Ids.expand_content_tv_relative_content);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setTag(holder);

        AnalysisItem item = items.get(i);
        holder.title.setText(item.title);
        holder.icon.setImageResource(item.iconRes);

        // Both content views live in every row and exactly one is visible, so a recycled row never
        // shows content from the other row type.
        if (item.relatedContent) {
            holder.contentView.setVisibility(View.GONE);
            holder.relatedView.setVisibility(View.VISIBLE);
            bindHtmlContent(holder.relatedView, item.subtitle);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.relatedView.setVisibility(View.GONE);
            holder.contentView.setWordClickable(true);
            // The listener is set on every bind because a recycled view may have held another
            // row's item.
            holder.contentView.setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
                @Override
                public void onWordClick(View view, String searchWord) {
                    if (AnalysisAdapter.this.listener != null) {
                        AnalysisAdapter.this.listener.onWordClick((WordSearchingView) view, searchWord);
                    }
                }
            });
            holder.contentView.setContent(MarkdownUtils.fromMarkdown(item.subtitle));
        }
        return convertView;
    }

    /**
     * Renders the markdown text as HTML and replaces its URL spans with in-app link spans.
     */
    private void bindHtmlContent(TextView view, String text) {
        view.setText(Html.fromHtml(MarkdownRenderer.toHtml(text)));
        // LinkMovementMethod makes link spans tappable; turning focusability off afterwards keeps
        // the TextView from holding focus inside the list row.
        view.setMovementMethod(new LinkMovementMethod());
        view.setFocusable(false);
        CharSequence sequence = view.getText();
        if (sequence != null && sequence instanceof Spannable) {
            int end = sequence.length();
            Spannable spannable = (Spannable) sequence;
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans != null && urlSpans.length > 0) {
                // The copy keeps the text, but clearSpans removes every span, HTML styling
                // included. Only the link ranges are added back, as UrlClickSpan, so each link
                // opens through the app's own handler.
                SpannableStringBuilder style = new SpannableStringBuilder(sequence);
                style.clearSpans();
                for (URLSpan urlSpan : urlSpans) {
                    // The cast requires the adapter to be built with a BizActivity context, as
                    // ExamAnalysisActivity does.
                    UrlClickSpan clickableSpan = new UrlClickSpan((BizActivity) view.getContext(), urlSpan.getURL());
                    style.setSpan(clickableSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                view.setText(style);
            }
        }
    }

    class ViewHolder {
        TextView title;
        ImageView icon;
        TextView relatedView;
        WordSearchingView contentView;
    }

    public interface OnWordClickListener {
        void onWordClick(WordSearchingView view, String word);
    }
}
