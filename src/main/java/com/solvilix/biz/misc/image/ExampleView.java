/*
 * Shows one example sentence in a row view: an English sentence with marked vocabulary, an
 * optional translation, and an optional arrow that opens or closes a sliding panel. The
 * constructor looks up the children once and starts the row collapsed. bind turns an Example into
 * an ExampleContent and calls showExample, which stores it and renders the sentence through
 * buildAnnotation; setExpandable switches sliding and the arrow together.
 */
package com.solvilix.biz.misc.image;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.ExampleContent;
import com.solvilix.biz.misc.cview.SlidingDeleteView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ExampleView {

    private SlidingDeleteView slidingView;

    private TextView chineseText;

    private WordSearchingView englishText;

    private ImageView arrowView;

    private ViewGroup container;

    private ExampleContent example;
    private int baseTextColor;
    private View divideLine;

    public ExampleView(ViewGroup root) {
        container = root;
        englishText = (WordSearchingView) root.findViewById(R.id.tv_example_en);
        chineseText = (TextView) root.findViewById(R.id.tv_example_cn);
        slidingView = (SlidingDeleteView) root.findViewById(R.id.sliding_delete);
        divideLine = root.findViewById(R.id.example_divide_line);
        // When no child carries the sliding id, the root itself is used if it is a
        // SlidingDeleteView; either way the panel is reset to closed.
        if (slidingView == null && container instanceof SlidingDeleteView) {
            slidingView = (SlidingDeleteView) container;
        }
        if (slidingView != null) {
            slidingView.resetSlide();
        }
        arrowView = (ImageView) root.findViewById(R.id.arrow_example);
        // Runs after arrowView is found, so the arrow starts hidden and sliding starts disabled
        // until a caller enables expansion.
        setExpandable(false);
        // Read once here and used by buildAnnotation for the highlight color.
        baseTextColor = container.getContext().getResources().getColor(R.color.color_base_text1);
        if (arrowView != null) {
            // A tap toggles the slide open or closed, and does nothing when no sliding view was
            // found.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slidingView != null) {
                        if (slidingView.isSlided()) {
                            slidingView.slideClose();
                        } else {
                            slidingView.slideOpen();
                        }
                    }
                }
            });
        }
    }

    public void setExpandable(boolean expandable) {
        if (slidingView != null) {
            slidingView.setSlidingEnable(expandable);
            slidingView.setClickable(expandable);
        }
        if (arrowView != null) {
            if (expandable) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    public void bind(Example e, boolean hasAudio, boolean showMeaning, boolean loosePadding) {
        ExampleContent exampleContent = new ExampleContent();
        exampleContent.setAnnotation(e.annotation, e.first, e.last, e.mid);
        exampleContent.setId(e.id);
        exampleContent.setTranslation(e.translation);
        showExample(exampleContent, hasAudio, showMeaning);
        // Clears the background and the left and right padding while keeping the top and bottom
        // padding.
        if (loosePadding) {
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setPadding(0, container.getPaddingTop(), 0, container.getPaddingBottom());
        }
    }

    public void showExample(ExampleContent example, boolean showAudioIcon, boolean showTranslation) {
        // The row is made visible on every call, since a caller may have hidden it.
        container.setVisibility(View.VISIBLE);
        this.example = example;
        // Old content is cleared before the new spans are set.
        englishText.clear();
        englishText.setContent(buildAnnotation(showAudioIcon));
        if (showTranslation) {
            chineseText.setText(example.getTranslation());
            chineseText.setVisibility(View.VISIBLE);
        } else {
            chineseText.setVisibility(View.GONE);
        }
    }

    // 将<vocab>标记的单词高亮显示，或替换为下划线
    private Spanned buildAnnotation(boolean showAudioIcon) {
        // With the flag true, each <vocab>word</vocab> becomes the word in bold in the base text
        // color; with false it becomes six underscores, e.g. "I <vocab>run</vocab> daily" renders
        // as "I ______ daily". A missing or empty annotation renders only the underscores.
        Spanned spanned;
        if (example == null || example.getAnnotation() == null) {
            spanned = Html.fromHtml("______");
        } else {
            String annotation = example.getAnnotation();
            // The lazy .*? makes each tagged word in a sentence match on its own instead of one
            // span covering several.
            Pattern p = Pattern.compile("<vocab>(.*?)</vocab>");
            Matcher m = p.matcher(annotation);
            if (StringUtils.isEmpty(annotation)) {
                spanned = Html.fromHtml("______");
            } else {
                spanned = Html.fromHtml(m.replaceAll(showAudioIcon ?
                        "<font color=\"#" + Integer.toHexString(baseTextColor & 0x00FFFFFF) + "\"> <strong> $1 </strong> </font>" :
                        "______"
                ));
            }
        }
        return spanned;
    }

    public WordSearchingView getEnglishText() {
        return englishText;
    }

}
