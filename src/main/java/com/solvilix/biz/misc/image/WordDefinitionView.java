/*
 * Fills a word-definition panel from a Search result with the headword, a pronunciation line whose
 * placement adapts to the free width, a tap-to-play audio area, and one of two definition layouts.
 * init must run once first, because it looks up every child view and wires the toggle and arrow
 * listeners. bind can then run for each new Search and redraws the panels from it. showDefinitions
 * chooses between a plain block of definitions.cn and definitions.en entries and a numbered,
 * expandable sense list, and its helpers build HTML strings that Html.fromHtml renders. release
 * calls WordAudioPlayer.stopAudio.
 */
package com.solvilix.biz.misc.image;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvilix.ResourceIds;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.market.applet.sdk.AppletService;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class WordDefinitionView {
    protected Activity activity;
    protected ViewGroup parent;

    /**
     * Both typefaces are loaded once in the constructor from TypefaceCache and applied in init and
     * to every inflated definition row.
     */
    protected Typeface notoTypeface;
    protected Typeface pronTypeface;

    private Search search;
    protected TextView content;
    protected TextView pron;
    protected ImageButton soundButton;
    protected TextView definition;
    protected ToggleButton toggleEn;
    protected TextView collinsDefinitionTop;
    protected TextView collinsCnDefinitionTop;
    protected ImageView collinsArrow;

    protected LinearLayout wordContentContainer;
    protected LinearLayout enDefinitionContainer;
    protected RelativeLayout cnDefinitionContainer;
    protected LinearLayout collinsDefinitionContainer;
    protected LinearLayout otherCollinsDefinitionContainer;
    /**
     * pronLayoutParams are the params pron gets from the inflated layout, placing it on the same
     * line. pronWrapLayoutParams, built in init, place pron below content and left-aligned.
     * adjustPronLayout switches pron between these two exact instances.
     */
    protected RelativeLayout.LayoutParams pronLayoutParams;
    protected RelativeLayout.LayoutParams pronWrapLayoutParams;

    private WordDefinitionListener listener;

    /**
     * Only resolves typefaces; no views are looked up until init runs.
     */
    public WordDefinitionView(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        notoTypeface = TypefaceCache.getTypeface(activity, "NotoSans-Regular.otf");
        pronTypeface = TypefaceCache.getTypeface(activity, "segoeui.otf");
    }

    /**
     * Must run before bind, and parent must contain every id looked up here, or the casts and
     * later calls on these fields fail.
     */
    public void init() {
        wordContentContainer = (LinearLayout) parent.findViewById(ResourceIds.Id.word_content_container);
        cnDefinitionContainer = (RelativeLayout) parent.findViewById(ResourceIds.Id.cn_definition_container);
        enDefinitionContainer = (LinearLayout) parent.findViewById(ResourceIds.Id.en_definition_container);
        collinsDefinitionContainer = (LinearLayout) parent.findViewById(ResourceIds.Id.colloins_definition_container);
        otherCollinsDefinitionContainer = (LinearLayout) parent.findViewById(ResourceIds.Id.other_colloins_definition_container);
        content = (TextView) parent.findViewById(ResourceIds.Id.content);
        pron = (TextView) parent.findViewById(ResourceIds.Id.pron);
        soundButton = (ImageButton) parent.findViewById(ResourceIds.Id.btn_sound_in_word);
        definition = (TextView) parent.findViewById(ResourceIds.Id.definition);
        toggleEn = (ToggleButton) parent.findViewById(ResourceIds.Id.toggle_en);
        collinsDefinitionTop = (TextView) parent.findViewById(ResourceIds.Id.collins_definition_top);
        collinsCnDefinitionTop = (TextView) parent.findViewById(ResourceIds.Id.collins_cn_definition_top);
        collinsArrow = (ImageView) parent.findViewById(ResourceIds.Id.collins_arrow);
        // Keeps the XML params as the same-line layout before anything changes them, because
        // adjustPronLayout compares pron's current params against this object.
        pronLayoutParams = (RelativeLayout.LayoutParams) pron.getLayoutParams();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, content.getId());
        lp.addRule(RelativeLayout.ALIGN_LEFT, content.getId());
        pronWrapLayoutParams = lp;

        // Starts with the English block hidden. showDefinitions reads isChecked on each bind, and
        // a ToggleButton click also flips its checked state, so a later bind keeps the user's last
        // choice.
        toggleEn.setChecked(false);
        toggleEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录切换按钮的状态
                v.setSelected(!v.isSelected());
                // The selected flag flips on every click, so the English block shows or hides at
                // once without waiting for a rebind.
                if (v.isSelected()) {
                    enDefinitionContainer.setVisibility(View.VISIBLE);
                } else {
                    enDefinitionContainer.setVisibility(View.GONE);
                }
            }
        });

        // The arrow's alpha is chosen once, at init, from the night-mode state at that moment.
        if (NightModeUtils.isNightMode()) {
            collinsArrow.setAlpha(0.6f);
        } else {
            collinsArrow.setAlpha(1f);
        }

        collinsArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state records whether the extra senses are open; showDefinitions
                // resets it to false on each bind that uses the sense-list layout.
                if (!v.isActivated()) {
                    otherCollinsDefinitionContainer.setVisibility(View.VISIBLE);
                    collinsArrow.setActivated(true);
                } else {
                    otherCollinsDefinitionContainer.setVisibility(View.GONE);
                    collinsArrow.setActivated(false);
                }
            }
        });

        content.setTypeface(notoTypeface);
        pron.setTypeface(pronTypeface);
        collinsDefinitionTop.setTypeface(notoTypeface);
    }

    /**
     * Search bind 到 view
     *
     * @param search
     */
    public void bind(final Search search) {
        // A null Search is ignored, so the previously bound content stays on screen.
        if (search == null) return;
        this.search = search;

        // Without an audio name the whole word row is no longer clickable, which also clears any
        // listener left by an earlier bind.
        if (StringUtils.isBlank(search.audioName)) {
            soundButton.setVisibility(View.GONE);
            wordContentContainer.setOnClickListener(null);
        } else {
            soundButton.setVisibility(View.VISIBLE);
            wordContentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The audio type is read at tap time, so if the setting changes between bind
                    // and tap, the matching uk or us address list is still used.
                    AudioType audioType = BdcSettingStore.getAudioType(activity);
                    String audioKey = WordAudioPlayer.getWordAudioKey(search.audioName, audioType);
                    if (audioType == AudioType.UK) {
                        WordAudioPlayer.playAudioList(activity, search.audioAddresses.uk, audioKey, v);
                    } else {
                        WordAudioPlayer.playAudioList(activity, search.audioAddresses.us, audioKey, v);
                    }
                }
            });
        }
        // The US pronunciation is the default, and only the UK audio setting switches to the uk
        // text. Non-blank text is wrapped as /text/ and parsed as HTML.
        String pronText = search.pronunciations.us;
        if (BdcSettingStore.getAudioType(activity) == AudioType.UK) {
            pronText = search.pronunciations.uk;
        }
        if (StringUtils.isNotBlank(pronText)) {
            pron.setText(Html.fromHtml("/" + pronText + "/"));
        } else {
            pron.setText("");
        }
        // Posted so that it runs after the new text has been laid out; measuring widths directly
        // here could read stale sizes.
        pron.post(new Runnable() {
            @Override
            public void run() {
                adjustPronLayout();
            }
        });

        content.setText(search.content);
        showDefinitions(search);
    }

    /**
     * Uses the plain layout when there are no English definitions or when the dictionary check
     * fails: the cn block joins every cn entry as pos plus defn, and the en block holds one
     * inflated row per entry behind toggleEn. Otherwise the sense at senseId goes on top in both
     * languages and the remaining senses go into the collapsible list.
     */
    private void showDefinitions(Search search) {
        List<Search.Definition> cnDefinitions = search.definitions.cn;
        List<Search.Definition> enDefinitions = search.definitions.en;
        // senseId is narrowed to int; a negative or out-of-range value leaves both top texts
        // blank.
        int selectedIndex = (int) search.senseId;
        int senseCount = search.numSense;

        AppletService appletService = ServiceRegistry.getInstance().get(AppletService.class);
        // && binds tighter than ||, so this reads (isCollinsEnabled and hasCollinsDefn) or
        // (isOxfordEnabled and hasOxfordDefn).
        boolean useCollinsDefn = appletService.isCollinsEnabled(activity) && search.hasCollinsDefn
                || appletService.isOxfordEnabled(activity) && search.hasOxfordDefn;

        if (enDefinitions == null || enDefinitions.isEmpty() || !useCollinsDefn) {
            collinsDefinitionContainer.setVisibility(View.GONE);

            if (cnDefinitions != null && !cnDefinitions.isEmpty()) {
                String cnDefnText = "";
                for (int i = 0; i < cnDefinitions.size(); i++) {
                    Search.Definition def = cnDefinitions.get(i);
                    cnDefnText += def.pos + def.defn;
                    if (i != cnDefinitions.size() - 1) {
                        cnDefnText += "";
                    }
                }
                definition.setText(Html.fromHtml(cnDefnText.trim()));
                cnDefinitionContainer.setVisibility(View.VISIBLE);
            } else {
                cnDefinitionContainer.setVisibility(View.GONE);
            }

            if (enDefinitions != null && !enDefinitions.isEmpty()) {
                // Cleared first so that repeated binds don't stack rows from earlier searches.
                enDefinitionContainer.removeAllViews();
                for (Search.Definition enDef : enDefinitions) {
                    String pos = enDef.pos;
                    String defnItemText = enDef.defn;
                    View enDefnItemView = activity.getLayoutInflater().inflate(ResourceIds.Layout2.biz_layout_en_definition,
                            enDefinitionContainer, false);
                    TextView enDefnPosTextView = (TextView) enDefnItemView.findViewById(ResourceIds.Id.en_definition_pos);
                    TextView enDefnTextView = (TextView) enDefnItemView.findViewById(ResourceIds.Id.en_definition);
                    enDefnTextView.setTypeface(notoTypeface);
                    enDefnPosTextView.setText(Html.fromHtml(wrapPos(pos)));
                    enDefnTextView.setText(Html.fromHtml(highlightVocab(defnItemText)));
                    enDefinitionContainer.addView(enDefnItemView);
                }
                toggleEn.setVisibility(View.VISIBLE);
                if (toggleEn.isChecked()) {
                    enDefinitionContainer.setVisibility(View.VISIBLE);
                } else {
                    enDefinitionContainer.setVisibility(View.GONE);
                }
            } else {
                toggleEn.setVisibility(View.GONE);
                enDefinitionContainer.setVisibility(View.GONE);
            }

            // The arrow belongs only to the sense-list layout.
            setCollinsArrowVisible(false);
        } else {
            cnDefinitionContainer.setVisibility(View.GONE);
            enDefinitionContainer.setVisibility(View.GONE);

            String selectedText = "";
            // The top sense is numbered "1. " only when there are several senses; the list below
            // continues from 2.
            if (senseCount > 1) {
                selectedText = "1. ";
            }
            if (selectedIndex >= 0 && selectedIndex < enDefinitions.size()) {
                selectedText += formatPosAndDefn(enDefinitions.get(selectedIndex).pos,
                        highlightVocab(enDefinitions.get(selectedIndex).defn));
                collinsDefinitionTop.setText(Html.fromHtml(selectedText));
            } else {
                collinsDefinitionTop.setText("");
            }

            // cnDefinitions may be null or shorter than the English list, so the index is checked
            // against it separately.
            if (cnDefinitions != null && selectedIndex >= 0 && selectedIndex < cnDefinitions.size()) {
                collinsCnDefinitionTop.setText(cnDefinitions.get(selectedIndex).defn);
            } else {
                collinsCnDefinitionTop.setText("");
            }

            collinsDefinitionContainer.setVisibility(View.VISIBLE);
            showCollinsDefinitions(enDefinitions, cnDefinitions, selectedIndex);
            // Example: numSense 3 shows the arrow and numSense 1 hides it. Every bind starts
            // collapsed.
            setCollinsArrowVisible(senseCount > 1);
            collinsArrow.setActivated(false);
            otherCollinsDefinitionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 根据发音文本和内容宽度来判断是否要换行
     */
    private void adjustPronLayout() {
        String pronText = pron.getText().toString() + "";
        Rect bounds = new Rect();
        pron.getPaint().getTextBounds(pronText, 0, pronText.length(), bounds);
        int pronWidth = bounds.width();
        // Estimated right edge of pron when it sits on the same line: its left margin plus its
        // measured text width. Example: margin 10, text 120, content 200 and parent 300 give 130 +
        // 200 = 330, which is not below 300, so pron wraps below content. With content 150 the sum
        // is 280 and pron stays inline.
        int pronEndPosition = pronLayoutParams.leftMargin + pronWidth;
        ViewGroup parentView = (ViewGroup) pron.getParent();
        int contentWidth = content.getWidth();
        RelativeLayout.LayoutParams layoutParams;
        if (pronEndPosition + contentWidth < parentView.getWidth()) {
            layoutParams = pronLayoutParams;
        } else {
            layoutParams = pronWrapLayoutParams;
        }
        // Params are set only when they change, which avoids a needless relayout.
        if (layoutParams != pron.getLayoutParams()) {
            pron.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns the wrapped pos followed by defn. Blank parts are skipped, so two blank inputs give
     * an empty string.
     */
    private String formatPosAndDefn(String pos, String defn) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(pos)) {
            builder.append(wrapPos(pos));
            builder.append("");
        }

        if (StringUtils.isNotBlank(defn)) {
            builder.append(defn);
        }
        return builder.toString();
    }

    private String wrapPos(String pos) {
        return "" + pos + "";
    }

    /**
     * The lazy match converts each <vocab>…</vocab> pair on its own. "a <vocab>run</vocab> of
     * <vocab>luck</vocab>" yields two <strong> spans rather than one span covering the middle.
     * Null or empty text gives an empty string.
     */
    private String highlightVocab(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        return Pattern.compile("<vocab>(.*?)</vocab>").matcher(text).replaceAll("<strong>$1</strong>");
    }

    private void setCollinsArrowVisible(boolean visible) {
        if (visible) {
            collinsArrow.setVisibility(View.VISIBLE);
        } else {
            collinsArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the hidden list from every English sense except selectedIndex, in list order.
     * Example: four senses with selectedIndex 2 render senses 0, 1 and 3 labeled 2., 3. and 4.,
     * following the "1. " on the top line.
     */
    private void showCollinsDefinitions(List<Search.Definition> enDefinitions, List<Search.Definition> cnDefinitions, long selectedIndex) {
        if (selectedIndex < 0 || enDefinitions == null) {
            return;
        }
        otherCollinsDefinitionContainer.removeAllViews();
        int startIndex = 2;
        for (int i = 0; i < enDefinitions.size(); i++) {
            Search.Definition enDef = enDefinitions.get(i);
            if (i != selectedIndex) {
                View item =
                        LayoutInflater.from(activity).inflate(ResourceIds.Layout2.biz_layout_item_collins,
                                otherCollinsDefinitionContainer, false);
                TextView definitionContent = (TextView) item.findViewById(ResourceIds.Id.definition_content);
                TextView cnDefinitionTextView = (TextView) item.findViewById(ResourceIds.Id.cn_definition);
                definitionContent.setTypeface(notoTypeface);
                definitionContent.setText(Html.fromHtml(StringUtils.trimToEmpty(startIndex + ". " +
                        formatPosAndDefn(enDef.pos, highlightVocab(enDef.defn)))));
                // A Chinese line shows only when cnDefinitions has a non-empty entry at the same
                // index; otherwise the row's cn view is hidden.
                if (cnDefinitions != null && i < cnDefinitions.size() && StringUtils.isNotEmpty(cnDefinitions.get(i).defn)) {
                    Search.Definition cnDefinition = cnDefinitions.get(i);
                    cnDefinitionTextView.setText(Html.fromHtml(cnDefinitions.get(i).defn));
                    cnDefinitionTextView.setVisibility(View.VISIBLE);
                } else {
                    cnDefinitionTextView.setVisibility(View.GONE);
                }
                otherCollinsDefinitionContainer.addView(item);
                startIndex++;
            }
        }
    }


    public void setListener(WordDefinitionListener listener) {
        this.listener = listener;
    }

    /**
     * Stops playback through the static WordAudioPlayer.stopAudio.
     */
    public void release() {
        WordAudioPlayer.stopAudio();
    }

    public interface WordDefinitionListener {
    }
}
