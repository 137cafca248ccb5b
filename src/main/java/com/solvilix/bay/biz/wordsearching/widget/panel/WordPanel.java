/*
 * Renders one looked-up word: its text, pronunciation, sound button, Chinese and English
 * definitions, and the add or forget action, and reports taps through a WordPanelCallback. The
 * constructor inflates the layout, routes every clickable view to this object's onClick, and posts
 * two tasks that set fake-bold paint and capture the two pronunciation positions alignPron chooses
 * between. bind() is then called for each word: it resets visibility, fills the texts, and lets
 * showDefinitions pick a path. One path shows a numbered top definition with the rest in a
 * collapsible list; the other shows joined Chinese lines plus an English list behind a toggle.
 * Until bind stores a callback, taps do nothing.
 */
package com.solvilix.bay.biz.wordsearching.widget.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.biz.words.model.Interpretation;
import com.solvilix.bay.biz.wordsearching.R;
import com.solvilix.bay.biz.wordsearching.widget.model.VocabWrapper;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.utils.BdcSettingStore;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.market.applet.sdk.AppletService;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Encapsulate widgets and behaviors of word panel.
 */
public class WordPanel implements ViewGroup.OnClickListener {

    public View rootView;

    public TextView wordText;
    public TextView pronText;
    public TextView cnDefText;
    public TextView checkCollinsText;
    public TextView collinsDefTop;
    public TextView collinsStatus;

    public ImageView soundButton;
    public ImageView collinsArrow;
    public ImageView collinsSign;
    private ToggleButton englishToggle;
    public ImageView checkIcon;

    public TextView addText;
    public TextView addedText;
    public TextView appText;
    public TextView learnedLabel;
    public TextView forgetLabel;

    public LinearLayout cnDefLayout;
    public LinearLayout collinsDefLayout;
    public LinearLayout collinsSignLayout;
    private LinearLayout enDefContainer;
    public LinearLayout otherCollinsLayout;
    public LinearLayout operateLayout;
    public LinearLayout wordAddedLayout;
    public LinearLayout forgetLayout;

    /**
     * Loaded once through TypefaceCache: pronTypeface goes to pronText, defTypeface to the top
     * definition and to each extra definition row.
     */
    public Typeface pronTypeface;
    public Typeface defTypeface;

    private Activity activity;

    /**
     * Set by bind; while it is null, onClick returns at once for every view.
     */
    private WordPanelCallback callback;

    /**
     * The two positions alignPron moves pronText between. boldParams places it below wordText,
     * left-aligned with it; normalParams is the object the layout file gave pronText. Both are
     * filled by posted runnables, so they stay null until those have run.
     */
    private RelativeLayout.LayoutParams boldParams;
    private RelativeLayout.LayoutParams normalParams;

    public WordPanel(Activity activity, ViewGroup container) {

        this.activity = activity;

        defTypeface = TypefaceCache.getTypeface(activity, "NotoSans-Regular.otf");
        pronTypeface = TypefaceCache.getTypeface(activity, "segoeui.otf");

        rootView = LayoutInflater.from(activity).inflate(R.layout.biz_layout_word_panel_wordview,
                container, false);

        soundButton = (ImageView) rootView.findViewById(R.id.biz_word_panel_btn_sound);
        collinsArrow = (ImageView) rootView.findViewById(R.id.biz_word_panel_collins_arrow);
        collinsSign = (ImageView) rootView.findViewById(R.id.biz_word_panel_iv_collins_sign);
        englishToggle = (ToggleButton) rootView.findViewById(R.id.biz_word_panel_toggle_en);
        checkIcon = (ImageView) rootView.findViewById(R.id.biz_word_panel_iv_word_check);

        wordText = (TextView) rootView.findViewById(R.id.biz_word_panel_word);
        pronText = (TextView) rootView.findViewById(R.id.biz_word_panel_pron);
        pronText.setTypeface(pronTypeface);
        cnDefText = (TextView) rootView.findViewById(R.id.biz_word_panel_cn_def);
        checkCollinsText = (TextView) rootView.findViewById(R.id.biz_word_panel_check_collins);
        collinsDefTop = (TextView) rootView.findViewById(R.id.biz_word_panel_collins_def_top);
        collinsDefTop.setTypeface(defTypeface);
        collinsStatus = (TextView) rootView.findViewById(R.id.biz_word_panel_collins_status);
        addedText = (TextView) rootView.findViewById(R.id.biz_word_panel_tv_word_added);
        appText = (TextView) rootView.findViewById(R.id.biz_word_panel_tv_word_app);
        addText = (TextView) rootView.findViewById(R.id.biz_word_panel_tv_word_add);
        learnedLabel = (TextView) rootView.findViewById(R.id.biz_word_panel_learned_label);
        forgetLabel = (TextView) rootView.findViewById(R.id.biz_word_panel_forget_label);
        cnDefLayout = (LinearLayout) rootView.findViewById(R.id.biz_word_panel_layout_cn_def);
        collinsDefLayout = (LinearLayout) rootView.findViewById(R.id.biz_word_panel_layout_collins_def);
        collinsSignLayout = (LinearLayout) rootView.findViewById(R.id.biz_word_panel_layout_collins_sign);
        enDefContainer = (LinearLayout) rootView.findViewById(R.id.en_definition_container);
        otherCollinsLayout = (LinearLayout) rootView.findViewById(R.id.biz_word_panel_layout_other_collins_def);
        operateLayout = (LinearLayout) rootView.findViewById(R.id.biz_word_panel_layout_operate);
        wordAddedLayout = (LinearLayout) rootView.findViewById(R.id.biz_word_panel_layout_word_added);
        forgetLayout = (LinearLayout) rootView.findViewById(R.id.biz_word_panel_layout_forget);

        wordText.setOnClickListener(this);
        pronText.setOnClickListener(this);
        checkCollinsText.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        collinsArrow.setOnClickListener(this);
        collinsSignLayout.setOnClickListener(this);
        addText.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
        // The added label's wording and whether appText shows depend on the running app's package
        // name matching this fixed value. Only in the other case does the added layout get a click
        // listener and so reach onWordAdded.
        if (StringUtils.equals(AppContextHolder.getContext().getPackageName(), "com.solvilix.words")) {
            addedText.setText("已添加");
            appText.setVisibility(View.GONE);
        } else {
            addedText.setText("已添加到");
            appText.setVisibility(View.VISIBLE);
            appText.setText("记词宝");
            wordAddedLayout.setOnClickListener(this);
        }

        // The expand arrow is drawn at 0.6 alpha in night mode and fully opaque otherwise.
        if (!NightModeUtils.isNightMode()) {
            collinsArrow.setAlpha(1f);
        } else {
            collinsArrow.setAlpha(0.6f);
        }

        // Posted so it runs on the UI thread after the current work. The params built here put
        // pronText on its own line under the word, for when it will not fit beside it.
        wordText.post(new Runnable() {
            @Override
            public void run() {
                wordText.getPaint().setFakeBoldText(true);

                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, wordText.getId());
                lp.addRule(RelativeLayout.ALIGN_LEFT, wordText.getId());
                boldParams = lp;
            }
        });
        pronText.post(new Runnable() {
            @Override
            public void run() {
                pronText.getPaint().setFakeBoldText(true);
                // Keeps the exact params object from the layout, because alignPron compares by
                // reference to decide whether to call setLayoutParams.
                normalParams = (RelativeLayout.LayoutParams) pronText.getLayoutParams();
            }
        });
    }

    /**
     * Show word panel
     *
     * @param word              Word to be shown
     * @param needOtherCollins  whether the other Collins definitions are shown
     * @param callback          Listen to all actions of the panel
     */
    public void bind(VocabWrapper word, boolean needOtherCollins, WordPanelCallback callback) {
        // Replaces the callback from any previous bind.
        this.callback = callback;

        // Reset all views of word panel before show new word.
        resetViews();

        // The sound button appears only with a non-blank audio name and at least one audio URL;
        // getAudioUrls() is dereferenced here, so it must not return null.
        if (StringUtils.isNotBlank(word.getAudioName()) && !word.getAudioUrls().isEmpty()) {
            soundButton.setVisibility(View.VISIBLE);
        }
        if (needOtherCollins) {
            otherCollinsLayout.setVisibility(View.VISIBLE);
        }

        // Show word
        wordText.setText(StringUtils.trimToEmpty(word.getContent()));
        // Align pronunciation with word
        pronText.post(new Runnable() {
            @Override
            public void run() {
                alignPron();
            }
        });

        // Show pronunciation
        String pron = word.getPronunciations();
        if (StringUtils.isNotBlank(pron)) {
            // The pronunciation is wrapped in slashes and parsed as HTML, so markup inside it
            // renders; for example, "kæt" displays as /kæt/.
            pronText.setText(Html.fromHtml("/" + pron + "/"));
            pronText.setVisibility(View.VISIBLE);
        }

        showDefinitions(word);

        // A learningId of -1 means the word has no learning record, so it gets the add action; any
        // other id gets the forget action instead.
        if (word.getLearningId() != -1) {
            forgetLayout.setVisibility(View.VISIBLE);
        } else {
            addText.setVisibility(View.VISIBLE);
        }
        operateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set whether the Chinese definition is shown in a single line.
     */
    public void setCnDefSingleLine(boolean flag) {
        cnDefText.setSingleLine(flag);
    }

    private void showDefinitions(VocabWrapper word) {

        // flag turns true when an enabled source (isCollinsEnabled checked before isOxfordEnabled)
        // also has a definition for this word; the same check picks the mark icon.
        boolean flag = false;

        AppletService service = ServiceRegistry.getInstance().get(AppletService.class);
        if (service != null && service.isCollinsEnabled(activity) && word.isHasCollinsDefn()) {
            collinsSign.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.biz_icon_collins_mark));
            flag = true;
        } else if (service != null && service.isOxfordEnabled(activity) && word.isHasOxfordDefn()) {
            collinsSign.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.biz_icon_oxford_mark));
            flag = true;
        }

        enDefContainer.removeAllViews();
        enDefContainer.setVisibility(View.GONE);

        // With either source enabled and such a definition present in a non-null list, the top and
        // extra rows are shown and the English toggle is hidden. Otherwise, while a source is
        // enabled, it falls back to the Chinese lines plus the toggleable English list and hides
        // the check prompt. With neither source enabled, only the Chinese lines show, and the
        // check prompt becomes visible.
        if (service != null && (service.isCollinsEnabled(activity) || service.isOxfordEnabled(activity))) {
            if (word.getDefinitions() != null && flag) {
                showFirstDefinition(word.getDefinitions());
                showCollinsDefinitions(word.getDefinitions());
                englishToggle.setVisibility(View.GONE);
                enDefContainer.setVisibility(View.GONE);
                enDefContainer.removeAllViews();
            } else {
                showCnDefinitions(word.getDefinitions());
                showEnDefinitions(word.getDefinitions());
                checkCollinsText.setVisibility(View.GONE);
                collinsDefLayout.setVisibility(View.GONE);

                // Every new word starts with the toggle unselected, matching the hidden English
                // list; the listener is detached around the reset and then attached again.
                englishToggle.setOnClickListener(null);
                englishToggle.setSelected(false);
                englishToggle.setOnClickListener(this);
            }
        } else {
            showCnDefinitions(word.getDefinitions());

            checkCollinsText.setVisibility(View.VISIBLE);

            englishToggle.setOnClickListener(null);
            englishToggle.setSelected(false);
            englishToggle.setOnClickListener(this);
        }

        // Undoes the GONE that resetViews set at the start of bind.
        rootView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("DefaultLocale")
    private void showEnDefinitions(List<Interpretation> definitions) {
        // The container and the toggle start hidden. showEnToggle later reveals the toggle only if
        // rows were added, and selecting the toggle then shows the container.
        enDefContainer.removeAllViews();
        enDefContainer.setVisibility(View.GONE);
        englishToggle.setVisibility(View.GONE);

        if (definitions == null || definitions.isEmpty()) {
            return;
        }

        int size = definitions.size();
        String pos;
        String enMeaning;
        Interpretation definition;
        List<Interpretation.Content> mContentList;
        for (int i = 0; i < size; i++) {
            definition = definitions.get(i);
            pos = definition.getPartOfSpeech();
            mContentList = definition.getContentList();
            enMeaning = "";
            // Only the first EN content of each definition is used; any later EN items are
            // ignored.
            for (Interpretation.Content item : mContentList) {
                if (item.getLanguage() == Interpretation.Content.Language.EN) {
                    enMeaning = item.getText();
                    break;
                }
            }
            // Definitions without English text get no row but still use up a number, since
            // numbering follows list position: if item 2 is skipped, item 3 still shows as 3.
            if (!StringUtils.isBlank(enMeaning)) {
                View entry = activity.getLayoutInflater()
                        .inflate(R.layout.biz_layout_search_panel_en_definition, enDefContainer, false);
                TextView enDefinitionPos = (TextView) entry.findViewById(R.id.en_definition_pos);
                TextView enDefinition = (TextView) entry.findViewById(R.id.en_definition);
                // Evaluated left to right, integer addition first and then concatenation: i = 0
                // with pos "n." gives "1 <I>n.</I>&nbsp;&nbsp;".
                CharSequence defText = i + 1 + " " + formatEntry(pos, null);
                enDefinitionPos.setText(Html.fromHtml(defText.toString()));
                enDefinition.setText(enMeaning);
                enDefContainer.addView(entry);
            }
        }
    }

    /**
     * Joins the first CN text of each definition into one HTML block. Pos "n." with X and pos "v."
     * with Y give "<I>n.</I>&nbsp;&nbsp;X<br><I>v.</I>&nbsp;&nbsp;Y". Definitions with no Chinese
     * text are skipped; a null or empty list leaves the block empty and hides cnDefLayout.
     */
    private void showCnDefinitions(List<Interpretation> definitions) {
        String pos;
        String cnMeaning;
        List<Interpretation.Content> mContentList;
        Interpretation definition;
        StringBuilder sb = new StringBuilder();

        if (definitions != null && !definitions.isEmpty()) {
            int size = definitions.size();

            for (int i = 0; i < size; i++) {
                definition = definitions.get(i);
                pos = definition.getPartOfSpeech();
                mContentList = definition.getContentList();
                cnMeaning = "";
                for (Interpretation.Content item : mContentList) {
                    if (item.getLanguage() == Interpretation.Content.Language.CN) {
                        cnMeaning = item.getText();
                        break;
                    }
                }

                if (StringUtils.isNotBlank(cnMeaning)) {
                    // The separator goes only between entries, never before the first one.
                    if (sb.length() > 0) {
                        sb.append("<br>");
                    }
                    sb.append(formatEntry(pos, cnMeaning));
                }
            }
        }
        if ((StringUtils.isNotBlank(sb.toString()))) {
            Spanned sp = Html.fromHtml(sb.toString());
            cnDefText.setText(sp);
            cnDefLayout.setVisibility(View.VISIBLE);
        } else {
            cnDefLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Show rest Collins definitions
     */
    private void showCollinsDefinitions(List<Interpretation> definitions) {

        // Only one collins definition or no collins definition.
        if (definitions == null || definitions.isEmpty() || definitions.size() == 1) {
            // With fewer than two entries there is nothing beyond the top definition, so no extra
            // rows are built and the arrow state is left as it was.
            return;
        }

        String pos;
        String enMeaning;
        String cnMeaning;
        List<Interpretation.Content> mContentList;
        Interpretation detail;

        otherCollinsLayout.removeAllViews();

        // Start from second Collins definition
        int size = definitions.size();
        // Numbering continues after the top entry: get(1) is labelled 2, get(2) is 3, and so on,
        // matching the "1. " that showFirstDefinition adds when several entries exist.
        int index = 2;
        for (int i = 1; i < size; i++) {
            detail = definitions.get(i);
            pos = detail.getPartOfSpeech();
            mContentList = detail.getContentList();
            enMeaning = "";
            cnMeaning = "";
            // There is no break here, so when several items share a language, the last EN and the
            // last CN text win.
            for (Interpretation.Content item : mContentList) {
                if (item.getLanguage() == Interpretation.Content.Language.EN) {
                    enMeaning = item.getText();
                } else if (item.getLanguage() == Interpretation.Content.Language.CN) {
                    cnMeaning = item.getText();
                }
            }
            View root = LayoutInflater.from(activity)
                    .inflate(R.layout.biz_layout_panel_item_collins, null);
            TextView def = (TextView) root.findViewById(R.id.definition_content);
            def.setTypeface(defTypeface);
            // For pos "n." and English "a <vocab>cat</vocab>", this builds "2.
            // <I>n.</I>&nbsp;&nbsp;a <strong>cat</strong>"; the trim only strips outer whitespace.
            CharSequence defText = StringUtils.trimToEmpty(index++ + ". "
                    + formatEntry(pos, highlightVocab(enMeaning)));
            // Chinese text is appended only when present and when BdcSettingStore allows it. The
            // &nbsp; pair is decoded to plain characters here, and the whole string is parsed as
            // HTML once more below.
            if (StringUtils.isNotBlank(cnMeaning)
                    && BdcSettingStore.isCnDefinitionEnabled(activity)) {
                defText = defText + Html.fromHtml("&nbsp;&nbsp;" + cnMeaning).toString();
            }
            def.setText(Html.fromHtml(defText.toString()));
            otherCollinsLayout.addView(root);
        }
        // The extra rows live in otherCollinsLayout, which bind shows only when needOtherCollins
        // is true. The arrow starts inactive, and onClick flips the arrow and the rows together.
        collinsDefLayout.setVisibility(View.VISIBLE);
        collinsArrow.setActivated(false);
    }

    /**
     * Show the first definition with its Chinese meaning.
     */
    private void showFirstDefinition(List<Interpretation> definitions) {

        // Null or empty input leaves collinsDefTop untouched, so it shows whatever it held before.
        if (definitions == null || definitions.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        String pos;
        String enMeaning;
        String cnMeaning;
        List<Interpretation.Content> mContentList;
        Interpretation detail;

        // The "1. " prefix is added only when more entries follow, so a lone definition is shown
        // unnumbered.
        if (definitions.size() > 1) {
            sb.append("1. ");
        }
        detail = definitions.get(0);
        pos = detail.getPartOfSpeech();
        mContentList = detail.getContentList();
        enMeaning = "";
        cnMeaning = "";
        for (Interpretation.Content item : mContentList) {
            if (item.getLanguage() == Interpretation.Content.Language.EN) {
                enMeaning = item.getText();
            } else if (item.getLanguage() == Interpretation.Content.Language.CN) {
                cnMeaning = item.getText();
            }
        }

        // <vocab> tags in the English text become <strong> before the part of speech is put in
        // front of it.
        sb.append(formatEntry(pos, highlightVocab(enMeaning.toString())));
        collinsDefTop.setSingleLine(false);
        if (StringUtils.isNotBlank(cnMeaning)
                && BdcSettingStore.isCnDefinitionEnabled(activity)) {
            sb.append("&nbsp;&nbsp;").append(cnMeaning);
        }
        collinsDefTop.setText(Html.fromHtml(sb.toString()));
        // The check runs on the rendered text, so HTML that renders to nothing but whitespace
        // hides the top line and does not make collinsDefLayout visible.
        if (StringUtils.isBlank(collinsDefTop.getText().toString().trim())) {
            collinsDefTop.setVisibility(View.GONE);
        } else {
            collinsDefTop.setVisibility(View.VISIBLE);
            collinsDefLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds "<I>pos</I>&nbsp;&nbsp;def", leaving out blank parts. pos "n." and def "a cat" give
     * "<I>n.</I>&nbsp;&nbsp;a cat"; both blank give "".
     */
    private String formatEntry(String pos, String def) {
        StringBuilder sb = new StringBuilder();

        if (StringUtils.isNotBlank(pos)) {
            sb.append("<I>")
                    .append(pos)
                    .append("</I>")
                    .append("&nbsp;&nbsp;");
        }

        if (StringUtils.isNotBlank(def)) {
            sb.append(def);
        }

        return sb.toString();
    }

    /**
     * Replaces each <vocab>…</vocab> pair with <strong>…</strong>. The lazy match keeps tags
     * apart: "a <vocab>b</vocab> <vocab>c</vocab>" gives "a <strong>b</strong>
     * <strong>c</strong>". Null or empty input returns "". Because "." does not match line breaks,
     * a tag pair split across lines is left unchanged.
     */
    private String highlightVocab(String content) {
        if (StringUtils.isEmpty(content)) {
            return "";
        } else {
            Pattern p = Pattern.compile("<vocab>(.*?)</vocab>");
            Matcher m = p.matcher(content);
            return m.replaceAll("<strong>$1</strong>");
        }
    }

    /**
     * Hides every optional part so each bind starts from the same state. bind and showDefinitions
     * then show again only what the new word qualifies for; the root stays hidden until
     * showDefinitions finishes.
     */
    private void resetViews() {
        rootView.setVisibility(View.GONE);
        pronText.setVisibility(View.GONE);
        addText.setVisibility(View.GONE);
        collinsArrow.setVisibility(View.GONE);
        collinsArrow.setActivated(false);
        soundButton.setVisibility(View.GONE);
        soundButton.setSelected(false);
        cnDefLayout.setVisibility(View.GONE);
        otherCollinsLayout.setVisibility(View.GONE);
        collinsDefLayout.setVisibility(View.GONE);
        forgetLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        wordAddedLayout.setVisibility(View.GONE);
    }

    /**
     * Handle all click events of the panel.
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // This early return also covers the arrow and the English toggle, which never use the
        // callback, so before the first bind they do not respond either.
        if (callback == null) {
            return;
        }
        // Taps on the word and on its pronunciation also request sound; soundButton is always the
        // view passed to the callback.
        if (viewId == R.id.biz_word_panel_btn_sound
                || viewId == R.id.biz_word_panel_word
                || viewId == R.id.biz_word_panel_pron) {
            callback.onSound(soundButton);
        } else if (viewId == R.id.biz_word_panel_collins_arrow) {
            // The arrow's activated state records whether the extra definitions are expanded; both
            // resetViews and showCollinsDefinitions set it back to false.
            if (!v.isActivated()) {
                otherCollinsLayout.setVisibility(View.VISIBLE);
                collinsArrow.setActivated(true);
            } else {
                otherCollinsLayout.setVisibility(View.GONE);
                collinsArrow.setActivated(false);
            }
        } else if (viewId == R.id.biz_word_panel_check_collins) {
            // Sends a fixed URL through onOpenLink; this prompt is visible only when neither
            // source is enabled.
            callback.onOpenLink("https://www.wordapp.example/track/s/cf654/1813edca1/");
        } else if (viewId == R.id.biz_word_panel_layout_collins_sign) {
            // Uses the same order as showDefinitions: the first enabled source decides which fixed
            // promo URL is sent, and with neither enabled the tap does nothing.
            AppletService service = ServiceRegistry.getInstance().get(AppletService.class);
            if (service != null && service.isCollinsEnabled(activity)) {
                callback.onOpenPromo("https://www.wordapp.example/track/s/cf654/1813edca1/");
            } else if (service != null && service.isOxfordEnabled(activity)) {
                callback.onOpenPromo("https://www.wordapp.example/track/s/cf654/cb723db1f/");
            }
        } else if (viewId == R.id.biz_word_panel_tv_word_add) {
            callback.onAddWord();
        } else if (viewId == R.id.biz_word_panel_layout_forget) {
            callback.onForget();
        } else if (viewId == R.id.biz_word_panel_layout_word_added) {
            callback.onWordAdded();
        } else if (v == englishToggle) {
            englishToggle.setSelected(!englishToggle.isSelected());
            enDefContainer.setVisibility(englishToggle.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    private void alignPron() {
        // The trailing "W" adds one more glyph's width to the measured pronunciation.
        String text = pronText.getText().toString() + "W";

        Rect bounds = new Rect();
        TextPaint mPaint = pronText.getPaint();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        // The width is the text bounds plus normalParams' left margin: 120 px of text with an 8 px
        // margin gives 128.
        int width = bounds.width() + normalParams.leftMargin;

        ViewGroup parent = (ViewGroup) pronText.getParent();

        RelativeLayout.LayoutParams lp;
        // If pronunciation, word and sound button together reach the parent's width, the
        // pronunciation moves below the word. For example, 128 + 200 + 48 = 376 against a 360 px
        // parent picks boldParams; a 400 px parent keeps normalParams.
        if (width + wordText.getWidth() + soundButton.getWidth() >= parent.getWidth()) {
            lp = boldParams;
        } else {
            lp = normalParams;
        }
        // Params are replaced only when the choice changes, so repeated binds with the same result
        // do not request a new layout.
        if (lp != pronText.getLayoutParams()) {
            pronText.setLayoutParams(lp);
        }
    }

    /**
     * Has an effect only after bind has run the English-list path and added at least one row;
     * otherwise the toggle stays hidden.
     */
    public void showEnToggle() {
        if (enDefContainer.getChildCount() == 0) {
            return;
        }
        englishToggle.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks for the actions of the word panel.
     */
    public interface WordPanelCallback {

        /**
         * Call when the sound button, the word or the pronunciation is clicked.
         *
         * @param soundImv sound button
         */
        void onSound(View soundImv);

        /**
         * Call to open a link.
         *
         * @param url url
         */
        void onOpenLink(String url);

        /**
         * Call when collins mark and its layout is clicked.
         *
         * @param url url
         */
        void onOpenPromo(String url);

        /**
         * Call when the add text is clicked.
         */
        void onAddWord();

        /**
         * Call when forget layout is clicked.
         */
        void onForget();

        /**
         * Call when word added layout is clicked.
         */
        void onWordAdded();
    }
}
