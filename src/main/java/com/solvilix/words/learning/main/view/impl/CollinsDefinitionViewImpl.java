/*
 * Shows a card of dictionary senses for one word: the sense picked by order sits at the top with
 * its Chinese text, and the other senses are listed as numbered rows below it. The container's
 * height is set by hand so that, collapsed, it fits only the top sense, and the arrow switches
 * between that height and one that also fits the list, usually with an animation. Heights are read
 * inside one-shot global layout listeners so that they match text that was just set. showCard
 * fills all the views and puts the card back in the collapsed state.
 */
package com.solvilix.words.learning.main.view.impl;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.ProgressTimerView;
import com.solvilix.words.learning.main.view.ReviewCardView;
import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CollinsDefinitionViewImpl extends AbstractLoadingView<ProgressTimerView> implements ReviewCardView {
    private View rootView;
    private TextView posText;
    private TextView enDefinitionText;
    private TextView cnDefinitionText;
    /**
     * Holds one inflated row per listed sense; showCard clears it and fills it again each time.
     */
    private LinearLayout definitionContainer;
    /**
     * The confirm icon tapped last in the list, which showNext deselects; it stays null until an
     * icon is tapped.
     */
    private View selectedItemView;

    /**
     * Its LayoutParams must be LinearLayout.LayoutParams, because the collapse, expand and
     * animation code casts them to set an explicit height.
     */
    private RelativeLayout collinsContainer;

    private Context context;
    /**
     * Its selected state records whether the card is expanded: showExpanded sets it, while
     * showCollapsed, hideCard and showCard clear it.
     */
    private TextView arrowView;

    public CollinsDefinitionViewImpl(Activity activity, View rootView) {
        super(activity);
        this.rootView = rootView;
        context = rootView.getContext();
        Typeface typeface = TypefaceCache.getTypeface(context, "NotoSans-Regular.otf");

        collinsContainer = (RelativeLayout) rootView.findViewById(R.id.container_collins);
        posText = (TextView) rootView.findViewById(R.id.en_definition_pos);
        // The top sense always carries the number 1, and list rows start at 2.
        posText.setText("1. ");
        enDefinitionText = (TextView) rootView.findViewById(R.id.en_definitions);
        enDefinitionText.setTypeface(typeface);
        cnDefinitionText = (TextView) rootView.findViewById(R.id.cn_definitions);
        definitionContainer = (LinearLayout) rootView.findViewById(R.id.colloins_definition_container);
        arrowView = (TextView) rootView.findViewById(R.id.arrow_collins);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected arrow means the card is expanded, so a tap collapses it; otherwise
                // the tap expands it.
                if (v.isSelected()) {
                    focusPasswordInput();
                } else {
                    expandView();
                }
            }
        });
    }

    /**
     * Every list is indexed by the same position, so indexWords needs at least as many entries as
     * enDefinitions. cnDefinitions may be null or shorter, and a sense past its end gets no
     * Chinese text. With null or empty enDefinitions the card is hidden and no other view changes.
     */
    @Override
    public void showCard(List<String> indexWords, List<String> enDefinitions, List<String> audioUrl,
                         List<String> cnDefinitions, int left, long order) {
        if (enDefinitions == null || enDefinitions.isEmpty()) {
            rootView.setVisibility(View.GONE);
        } else {
            StringBuilder definitionText = new StringBuilder();
            // An order outside the list blanks the top sense, and the loop below then skips no
            // index, so every sense appears in the list.
            if (0 <= order && order < enDefinitions.size()) {
                definitionText.append(buildDefinition(indexWords.get((int) order),
                        highlightVocab(enDefinitions.get((int) order))));
                enDefinitionText.setText(Html.fromHtml(definitionText.toString()));
            } else {
                enDefinitionText.setText("");
            }
            if (cnDefinitions == null || 0 > order || order >= cnDefinitions.size()) {
                cnDefinitionText.setText("");
            } else {
                cnDefinitionText.setText(cnDefinitions.get((int) order));
            }

            // Sets the collapsed height on the next layout, so a card left expanded for the
            // previous word starts closed.
            showCollapsed();

            definitionContainer.removeAllViews();
            Typeface typeface = TypefaceCache.getTypeface(context, "NotoSans-Regular.otf");
            // With three senses and order 1, index 1 goes to the top as 1., index 0 is listed as
            // 2. and index 2 as 3.
            int n = 2;
            for (int i = 0; i < enDefinitions.size(); i++) {
                if (i == order) continue;
                View definitionView = LayoutInflater.from(context).inflate(R.layout.list_item_collins, null);
                TextView pos = (TextView) definitionView.findViewById(R.id.pos);
                TextView content = (TextView) definitionView.findViewById(R.id.content);
                TextView cnContent = (TextView) definitionView.findViewById(R.id.cn_content);
                content.setTypeface(typeface);
                // Each row uses the top sense's format: the italic word from indexWords, two
                // non-breaking spaces, then the text with vocab tags turned bold.
                content.setText(Html.fromHtml(StringUtils.trimToEmpty(buildDefinition(indexWords.get(i),
                        highlightVocab(enDefinitions.get(i))))));

                if (cnDefinitions != null && i < cnDefinitions.size() && StringUtils.isNotEmpty(cnDefinitions.get(i))) {
                    cnContent.setText(Html.fromHtml(cnDefinitions.get(i)));
                    cnContent.setVisibility(View.VISIBLE);
                } else {
                    cnContent.setVisibility(View.GONE);
                }
                pos.setText(n++ + ". ");
                // The confirm icon starts hidden, and its tag holds the sense index i, which the
                // tap handler reads back and passes to the component's setDuration.
                ImageView icon = (ImageView) definitionView.findViewById(R.id.confirm);
                icon.setVisibility(View.GONE);
                icon.setTag(R.id.tag_key_sense_id, i);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int senseId = (int) v.getTag(R.id.tag_key_sense_id);
                        selectedItemView = v;
                        getComponent().setDuration(senseId);
                        v.setSelected(true);
                    }
                });
                definitionContainer.addView(definitionView);
            }
            arrowView.setSelected(false);
            // The number and the arrow appear only when left is above 1, so with 0 or 1 the card
            // cannot be expanded.
            if (left > 1) {
                posText.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                posText.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }

            // In night mode the arrow is drawn at 60 percent opacity, and otherwise fully opaque.
            boolean isDayMode = !NightModeUtils.isNightMode();
            if (isDayMode) {
                arrowView.setAlpha(1F);
            } else {
                arrowView.setAlpha(0.6F);
            }
        }
    }

    /**
     * Clears the expanded flag and animates back to the collapsed height.
     */
    @Override
    public void hideCard() {
        arrowView.setSelected(false);
        focusPasswordInput();
    }

    @Override
    public void showNext() {
        if (selectedItemView != null) {
            selectedItemView.setSelected(false);
        }
    }

    @Override
    public void setCardVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * A blank pos or blank content is left out. The pos is italicised and followed by two
     * non-breaking spaces, so ("n", "a pet") gives "<I>n</I>&nbsp;&nbsp;a pet".
     */
    private String buildDefinition(String pos, String content) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(pos)) {
            builder.append(italicize(pos))
                    .append("&nbsp;&nbsp;");
        }
        if (StringUtils.isNotBlank(content)) {
            builder.append(content);
        }

        return builder.toString();
    }

    private String italicize(String content) {
        return "<I>" + content + "</I>";
    }

    /**
     * Replaces each <vocab>...</vocab> pair with <strong>...</strong>. The lazy match keeps pairs
     * apart, so "a <vocab>cat</vocab> or <vocab>dog</vocab>" becomes "a <strong>cat</strong> or
     * <strong>dog</strong>". Null or empty input gives "".
     */
    private String highlightVocab(String definition) {
        if (StringUtils.isEmpty(definition)) {
            return "";
        }
        Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
        Matcher matcher = pattern.matcher(definition);
        return matcher.replaceAll("<strong>$1</strong>");
    }

    /**
     * Collapses with an animation. The current measured height is the start, and after the next
     * layout the target is the top English lines plus the Chinese lines plus the container's
     * vertical padding, the same height that showCollapsed sets.
     */
    private void focusPasswordInput() {
        int height = collinsContainer.getMeasuredHeight();
        collinsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once; if it stayed registered, every
                // later layout would start another animation.
                collinsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int collapsedHeight = enDefinitionText.getLineHeight() * enDefinitionText.getLineCount()
                        + collinsContainer.getPaddingTop() + collinsContainer.getPaddingBottom()
                        + cnDefinitionText.getLineHeight() * cnDefinitionText.getLineCount();
                animateHeight(collinsContainer, height, collapsedHeight);
            }
        });
        showCollapsed();
    }

    /**
     * Expands from the current measured height once the next layout has measured the list. The new
     * height is computed inside the listener because the list's size is known only after layout.
     */
    private void expandView() {
        final int height = collinsContainer.getMeasuredHeight();
        collinsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                collinsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                log("height = " + definitionContainer.getMeasuredHeight());
                // A list under 50 pixels tall, for example one with no rows, makes the container
                // WRAP_CONTENT with no animation.
                if (definitionContainer.getMeasuredHeight() < 50) {
                    log("unfold animation height = " + definitionContainer.getMeasuredHeight()
                            + ", child = " + collinsContainer.getChildCount());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) collinsContainer.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    collinsContainer.setLayoutParams(params);
                } else {
                    // The target adds the list's height and its top and bottom margins to the
                    // collapsed height. A 400 px list with 10 px margins on each side, two 40 px
                    // English lines, 16 px padding on each side and one 30 px Chinese line gives
                    // 400 + 20 + 80 + 32 + 30 = 562.
                    int expandedHeight = definitionContainer.getMeasuredHeight();
                    log("normal unfold. height = " + expandedHeight);
                    // This cast needs the list's parent to give it RelativeLayout.LayoutParams.
                    RelativeLayout.LayoutParams definitionContainerParams = (RelativeLayout.LayoutParams)
                            definitionContainer.getLayoutParams();
                    if (definitionContainerParams != null) {
                        expandedHeight += definitionContainerParams.topMargin + definitionContainerParams.bottomMargin;
                    }
                    int newHeight = expandedHeight + enDefinitionText.getLineHeight() * enDefinitionText.getLineCount()
                            + collinsContainer.getPaddingTop() + collinsContainer.getPaddingBottom()
                            + cnDefinitionText.getLineHeight() * cnDefinitionText.getLineCount();
                    animateHeight(collinsContainer, height, newHeight);
                }
            }
        });
        // The label and the selected state change right away, before the animation runs.
        showExpanded();
    }

    /**
     * Steps the view's height from from to to over 300 ms, writing each animated value into its
     * LinearLayout.LayoutParams. A view with no layout params is left unchanged.
     */
    private void animateHeight(final View view, int from, int to) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view.getLayoutParams() != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(params);
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Once the top English text has been laid out and its line count is known, sets the collapsed
     * height directly, without animating. It also resets the arrow's label and clears its selected
     * state.
     */
    private void showCollapsed() {
        enDefinitionText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                enDefinitionText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int lineHeight = enDefinitionText.getLineHeight();
                int linesCount = enDefinitionText.getLineCount();
                if (collinsContainer.getLayoutParams() != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) collinsContainer.getLayoutParams();
                    params.height = lineHeight * linesCount + collinsContainer.getPaddingTop() + collinsContainer.getPaddingBottom()
                            + cnDefinitionText.getLineHeight() * cnDefinitionText.getLineCount();
                    collinsContainer.setLayoutParams(params);
                }
            }
        });
        arrowView.setText("展开");
        arrowView.setSelected(false);
    }

    private void showExpanded() {
        arrowView.setText("收起");
        arrowView.setSelected(true);
    }

    private void log(String message) {
        Log.i("CollinsDefinitionView", message);
    }
}
