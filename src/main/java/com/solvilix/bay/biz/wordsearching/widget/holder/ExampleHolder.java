/*
 * Binds one example sentence into a row view: the English line goes to a WordSearchingView with
 * its <vocab> word either highlighted or blanked, and the Chinese translation goes to a TextView
 * that can be hidden. The constructor looks up the child views once, and bind fills them for each
 * sentence. A SlidingDeleteView, found as a child or as the row itself, is toggled by the arrow;
 * setExpanded turns sliding on and shows that arrow. The highlight colour set by applyColors only
 * shows on the next bind, because buildExample reads it while building the text.
 */
package com.solvilix.bay.biz.wordsearching.widget.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.R;
import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.biz.wordsearching.widget.model.SentenceWrapper;
import com.solvilix.bay.biz.wordsearching.widget.style.WordSearchStyle;
import com.solvilix.biz.misc.cview.SlidingDeleteView;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ExampleHolder {

    private ViewGroup container;

    private WordSearchingView exampleEn;
    private TextView exampleCn;
    private SlidingDeleteView slidingDelete;
    private View divider;
    private ImageView arrow;

    /**
     * Colour of the highlighted vocab word, read by buildExample at bind time, so a change from
     * applyColors takes effect on the next bind.
     */
    private int baseTextColor;

    public ExampleHolder(ViewGroup view) {
        this.container = view;
        exampleEn = (WordSearchingView) view.findViewById(R.id.tv_example_en);
        exampleCn = (TextView) view.findViewById(R.id.tv_example_cn);
        slidingDelete = (SlidingDeleteView) view.findViewById(R.id.sliding_delete);
        divider = view.findViewById(R.id.example_divide_line);
        // Falls back to the row itself when the layout has no separate sliding child, as when the
        // row root is the SlidingDeleteView.
        if (slidingDelete == null && container instanceof SlidingDeleteView) {
            slidingDelete = (SlidingDeleteView) container;
        }
        if (slidingDelete != null) {
            slidingDelete.resetSlide();
        }
        arrow = (ImageView) view.findViewById(R.id.arrow_example);
        // Rows start collapsed: no sliding, not clickable, arrow hidden.
        setExpanded(false);

        baseTextColor = container.getContext().getResources().getColor(R.color.color_base_text1);
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slidingDelete != null) {
                        if (slidingDelete.isSlided()) {
                            slidingDelete.slideClose();
                        } else {
                            slidingDelete.slideOpen();
                        }
                    }
                }
            });
        }
    }

    public void setExpanded(boolean expanded) {
        if (slidingDelete != null) {
            slidingDelete.setSlidingEnable(expanded);
            slidingDelete.setClickable(expanded);
        }
        if (arrow != null) {
            if (expanded) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
        }
    }

    public void bind(SentenceWrapper wrapper, boolean inSense, boolean showCn, boolean slideable) {
        container.setVisibility(View.VISIBLE);
        exampleEn.clear();
        exampleEn.setContent(buildExample(wrapper, inSense));
        if (showCn) {
            exampleCn.setText(wrapper.getCnTranslation());
            exampleCn.setVisibility(View.VISIBLE);
        } else {
            exampleCn.setVisibility(View.GONE);
        }
        // Only the slideable case changes the row; when false, the background and horizontal
        // padding are left as they were.
        if (slideable) {
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setPadding(0, container.getPaddingTop(), 0, container.getPaddingBottom());
        }
    }

    // Highlights the <vocab> word in sense view, otherwise blanks it out.
    private Spanned buildExample(SentenceWrapper data, boolean inSenseView) {
        if (data == null || StringUtils.isBlank(data.getContent())) {
            return Html.fromHtml("______");
        } else {
            String content = data.getContent();
            if (StringUtils.isEmpty(content)) {
                return Html.fromHtml("______");
            } else {
                // The non-greedy match replaces each <vocab> pair separately, and $1 keeps the
                // word, e.g. "I <vocab>run</vocab> daily" becomes "I ______ daily" outside sense
                // view. The colour is masked to its RGB part, so 0xFF333333 gives #333333.
                content = Pattern.compile("<vocab>(.*?)</vocab>").matcher(content).replaceAll(inSenseView
                        ? "<font color=\"#" + Integer.toHexString(0x00ffffff & baseTextColor) + "\"> <strong> $1 </strong> </font>"
                        : "______");
                return Html.fromHtml(content);
            }
        }
    }

    /**
     * Maps style slots onto roles: normalColor to the divider, pressedColor to the vocab
     * highlight, selectedColor to the English line, disabledColor to the Chinese line.
     */
    public void applyColors(WordSearchStyle style) {
        divider.setBackgroundColor(style.normalColor);
        baseTextColor = style.pressedColor;
        exampleEn.setTextColor(style.selectedColor);
        exampleCn.setTextColor(style.disabledColor);
    }
}
