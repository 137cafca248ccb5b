/*
 * Shows one word root row: the root text, its meaning followed by up to five representative words,
 * and a "more" arrow. A tap reads the row index stored in the view tag and sends it to the
 * CounterView component, so setTag must be called before the row is clicked with a component set.
 * The background switches between normal and selected colors on request.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.learning.main.contract.CounterView;
import com.solvilix.words.learning.main.view.RootsView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RootViewImpl extends AbstractLoadingView<CounterView> implements View.OnClickListener, RootsView {

    private ImageView moreRoots;
    /**
     * Reused across bindRoots calls; it is emptied at the start of each bind so no text carries
     * over from the previous one.
     */
    private StringBuilder meaningBuilder = new StringBuilder();
    private View view;
    private TextView meaningCn;
    private TextView rootsContent;

    public RootViewImpl(Activity activity, View view) {
        super(activity);
        this.view = view;
        // The whole row is the click target, not just the arrow.
        this.view.setOnClickListener(this);
        meaningCn = (TextView) this.view.findViewById(R.id.meaning_cn);
        rootsContent = (TextView) this.view.findViewById(R.id.roots_content);
        moreRoots = (ImageView) (this.view.findViewById(R.id.more_roots));
        Typeface typeface = TypefaceCache.getTypeface(this.view.getContext(), "NotoSans-Regular.otf");
        meaningCn.setTypeface(typeface);
        rootsContent.setTypeface(typeface);
    }

    @Override
    public void onClick(View v) {
        if (getComponent() != null) {
            // the view's tag holds the index of this root
            int count = (int) getTag();
            getComponent().setCount(count);
        }
    }


    public void setMoreRootsVisibility(int visible) {
        if (moreRoots != null) {
            moreRoots.setVisibility(visible);
        }

    }

    public void setTag(Object tag) {
        view.setTag(tag);
    }

    public Object getTag() {
        return view.getTag();
    }

    @Override
    public void bindRoots(String root, String meaning, List<RootsRepresentative> Examples) {
        // Builds an HTML line of example words. With 7 examples, max is 5, so the line is a <br>
        // followed by five gray font spans joined by "|". A null or empty list adds nothing.
        StringBuffer examplebuffer = new StringBuffer();
        if (Examples != null) {
            int max = Math.min(5, Examples.size());
            if (max >= 1) {
                examplebuffer.append("<br>");
            }
            for (int i = 0; i < max; i++) {
                // The alpha byte is masked off, so the color resource becomes an RGB hex value for
                // the font color attribute.
                examplebuffer.append(" <font color=\"#" + Integer.toHexString(getActivity().getResources().getColor(R.color.color_000_black_999_gray) & 0x00ffffff) + "\">" + Examples.get(i).getWord() + "</font> ");
                if (i != max - 1) {
                    examplebuffer.append("|");
                }
            }
        }
        if (meaningBuilder.length() >= 1) {
            meaningBuilder.delete(0, meaningBuilder.length());
        }
        // The root text is set and the row shown only when both root and meaning are non-blank.
        // Otherwise the root view keeps its earlier text and visibility, and only the examples go
        // into the meaning.
        if (StringUtils.isNotBlank(root) && StringUtils.isNotBlank(meaning)) {
            rootsContent.setText(root);
            meaningBuilder.append(meaning);
            // Binding hides the more arrow, so callers that want it must call
            // setMoreRootsVisibility after bindRoots.
            moreRoots.setVisibility(View.GONE);
            setVisible(true);
        }
        if (StringUtils.isNotEmpty(examplebuffer.toString())) {
            meaningBuilder.append(examplebuffer.toString());
        }
        // The meaning is parsed as HTML, so the example font tags are rendered rather than shown
        // as text.
        meaningCn.setText(Html.fromHtml(meaningBuilder.toString()));

    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNormalBackground() {
        int color = getActivity().getResources().getColor(R.color.color_base_bg2);
        view.setBackgroundColor(color);
    }

    @Override
    public void showSelectedBackground() {
        int color = getActivity().getResources().getColor(R.color.color_ddc_gray_344_green);
        view.setBackgroundColor(color);
    }
}
