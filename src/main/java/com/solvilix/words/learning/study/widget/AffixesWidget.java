/*
 * Inflates an affixes card, sets fonts on its two text views, and shows the card only when bind
 * receives non-blank affix text. The host adds the view from getView to its layout and calls bind
 * for each word. Taps on the "more" area reach the host through a listener set with setListener;
 * until one is set, those taps are ignored.
 */
package com.solvilix.words.learning.study.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;

import org.apache.commons.lang.StringUtils;

public class AffixesWidget implements View.OnClickListener {

    public interface AffixesListener {
        void onMoreClick();
    }

    private final View root;
    private AffixesListener listener;
    private final View containerLayout;
    private final TextView contentText;
    private final TextView affixesText;

    public AffixesWidget(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_widget_study_affixes, null);
        root.findViewById(R.id.affixes_widget_layout_more).setOnClickListener(this);

        containerLayout = root.findViewById(R.id.affixes_widget_layout_container);
        contentText = (TextView) root.findViewById(R.id.affixes_widget_tv_content);
        affixesText = (TextView) root.findViewById(R.id.affixes_widget_tv_affixes);

        Typeface mediumTypeface = TypefaceCache.getTypeface(context, "Roboto-Medium.otf");
        Typeface regularTypeface = TypefaceCache.getTypeface(context, "Roboto-Regular.otf");
        contentText.setTypeface(mediumTypeface);
        affixesText.setTypeface(regularTypeface);
    }

    /**
     * Returns this so a call can be chained with getView. The whole card is hidden with GONE when
     * affixes is null, empty or whitespace, not just the affix line, so content without affixes is
     * not shown either.
     */
    public AffixesWidget bind(String content, String affixes) {
        contentText.setText(content);
        affixesText.setText("→ " + affixes);
        root.setVisibility(StringUtils.isNotBlank(affixes) ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getView() {
        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the "more" area is registered with this listener, so any other id falls through to
        // the no-op default.
        switch (v.getId()) {
            case R.id.affixes_widget_layout_more:
                if (listener != null) {
                    listener.onMoreClick();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(AffixesListener listener) {
        this.listener = listener;
    }
}
