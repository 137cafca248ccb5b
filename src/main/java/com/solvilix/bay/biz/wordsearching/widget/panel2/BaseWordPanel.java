/*
 * Holds the shared views and flow of the word-search panel, placing one sub-panel at a time into
 * the content area: a loading view, a vocabulary view, a phrase view or a not-found label. Each
 * show method creates its sub-panel lazily, calls a subclass hook and fills the panel. Only when a
 * listener is set does it replace the content and report a tab code through onTabChanged.
 * showVocab records the current vocabulary, which the word panel's sound callback later passes to
 * the subclass's playAudio. Search input and word-panel actions are forwarded to the listener or
 * opened as activities.
 */
package com.solvilix.bay.biz.wordsearching.widget.panel2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.http.HttpUrlBuilder;
import com.solvilix.bay.biz.wordsearching.widget.model.SentenceWrapper;
import com.solvilix.bay.biz.wordsearching.widget.model.VocabWrapper;
import com.solvilix.bay.biz.wordsearching.widget.panel.EmptyPanel;
import com.solvilix.bay.biz.wordsearching.widget.panel.LoadingPanel;
import com.solvilix.bay.biz.wordsearching.widget.panel.WordPanel;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public abstract class BaseWordPanel {

    /**
     * Receives the panel's navigation and user actions; every call made here is guarded by a null
     * check on the callback.
     */
    public interface Listener {

        /**
         * Receives a numeric tab code (273 from showSuggestions, 16 from showVocab, 17 from
         * showPhrase, 257 from AudioWordPanel's showSenses), the panel root and the sub-view
         * shown, which may be null.
         */
        void onTabChanged(int tab, View parent, View child);

        void onPanelShown();

        void onPanelHidden();

        void onSearch(String input);

        void onSearchFailed(String content);

        void onOpenUrl(String url);
    }

    /**
     * Read by the show methods when they run, so it must be set before they are called.
     */
    protected boolean showSearch;
    protected BizActivity activity;
    protected Listener callback;
    protected View rootView;
    protected LinearLayout contentLayout;
    protected LinearLayout detailLayout;
    protected LinearLayout searchLayout;
    protected TextView emptyLabel;
    protected EditText searchInput;

    protected WordPanel vocabView;
    protected EmptyPanel phraseView;
    protected LoadingPanel suggestionView;

    /**
     * Last vocabulary passed to showVocab and read by the sound callback; it stays null until
     * then, so sound taps do nothing before a word is shown.
     */
    private VocabWrapper currentVocab;

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public BaseWordPanel(BizActivity activity, Listener callback) {
        this.activity = activity;
        this.callback = callback;

        this.rootView = View.inflate(activity, R.layout.biz_layout_word_searching_panel, null);

        this.contentLayout = (LinearLayout) rootView.findViewById(
                R.id.biz_word_panel_layout_content);
        this.detailLayout = (LinearLayout)rootView.findViewById(
                R.id.biz_word_panel_layout_detail_content);
        this.searchLayout = (LinearLayout)rootView.findViewById(
                R.id.biz_word_panel_layout_search);
        this.emptyLabel = (TextView) rootView.findViewById(
                R.id.biz_word_panel_tv_empty_label);
        this.searchInput = (EditText)rootView.findViewById(
                R.id.biz_word_panel_et_search_content);
        // Enter fires only on key up, so one press searches once. Blank input is ignored, and
        // returning false leaves the event unconsumed.
        this.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    String inputContent = searchInput.getText().toString();
                    if (StringUtils.isNotBlank(inputContent)) {
                        MiscUtils.hideKeyboard(activity, v);
                        if (callback != null) {
                            callback.onSearch(inputContent);
                        }
                    }
                }
                return false;
            }
        });
    }

    public void showSuggestions() {
        if (this.suggestionView == null) {
            this.suggestionView = new LoadingPanel(this.activity);
        }

        // Runs the subclass reset hook before loading starts.
        this.onReset();
        this.suggestionView.startLoading();

        // Without a listener, the loading view is started but never placed in the layout.
        if (this.callback != null) {
            this.detailLayout.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            this.contentLayout.removeAllViews();
            this.contentLayout.addView(this.suggestionView.rootView);
            this.callback.onTabChanged(273, this.rootView,
                    this.suggestionView.rootView);
        }
    }

    /**
     * Null is ignored. When replaceTab is true, the view is swapped in but the onTabChanged(16)
     * report is skipped.
     */
    public void showVocab(VocabWrapper vocab, boolean replaceTab) {
        if (vocab == null) {
            return;
        }
        this.currentVocab = vocab;

        if (this.vocabView == null) {
            this.vocabView = new WordPanel(this.activity, this.contentLayout);
        }
        this.emptyLabel.setVisibility(View.GONE);
        // onLoadStart runs before bind, and the definition is forced to a single line afterwards;
        // AudioWordPanel's showSenses later turns that off.
        onLoadStart();
        this.vocabView.bind(vocab, false, this.actionListener);
        this.vocabView.setCnDefSingleLine(true);

        if (this.callback != null) {
            detailLayout.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            this.contentLayout.removeAllViews();
            this.contentLayout.addView(this.vocabView.rootView);
            if (!replaceTab) {
                this.callback.onTabChanged(16, rootView,
                        this.vocabView.operateLayout);
            }
        }
    }

    /**
     * With showLabelOnly, only the empty label and, depending on showSearch, the search bar are
     * shown; the phrase view is hidden and no tab change is reported. Otherwise the phrase view is
     * shown with tab code 17, and its own search input follows showSearch.
     */
    public void showPhrase(String word, String suggest, final boolean showLabelOnly) {
        if (this.phraseView == null) {
            this.phraseView = new EmptyPanel(this.activity, this.contentLayout);
        }

        // onClear lets the subclass drop its state before the phrase view is refilled.
        this.onClear();
        this.phraseView.show(word, suggest,
                new EmptyPanel.SearchListener() {
                    @Override
                    public void onSearch(String url) {
                        if (callback != null) {
                            callback.onOpenUrl(url);
                        }
                    }
                });

        if (this.callback != null) {
            this.detailLayout.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
            this.contentLayout.removeAllViews();
            this.contentLayout.addView(this.phraseView.rootView);
            if (!showLabelOnly) {
                this.emptyLabel.setVisibility(View.GONE);
                this.searchLayout.setVisibility(View.GONE);
                this.phraseView.rootView.setVisibility(View.VISIBLE);
                if (this.showSearch) {
                    this.phraseView.searchInput.setVisibility(View.VISIBLE);
                } else {
                    this.phraseView.searchInput.setVisibility(View.GONE);
                }
                this.callback.onTabChanged(17,
                        this.rootView, this.phraseView.rootView);
            } else {
                this.emptyLabel.setVisibility(View.VISIBLE);
                if (this.showSearch) {
                    this.searchLayout.setVisibility(View.VISIBLE);
                } else {
                    this.searchLayout.setVisibility(View.GONE);
                }
                this.phraseView.rootView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Called by showVocab before it binds a vocabulary.
     */
    protected abstract void onLoadStart();

    /**
     * Called from the sound callback with the tapped view and the current vocabulary.
     */
    protected abstract void playAudio(View v, VocabWrapper vocab);

    public abstract void showSenses(VocabWrapper vocab, List<SentenceWrapper> senses);

    /**
     * Called by showPhrase before it fills the phrase view.
     */
    protected abstract void onClear();

    /**
     * Called by showSuggestions before loading starts.
     */
    protected abstract void onReset();

    /**
     * Not called in this class; AudioWordPanel cancels its download here.
     */
    public abstract void onDetach();

    /**
     * Each visibility setter does nothing until showVocab has created the word panel; this one
     * toggles the panel's addText view.
     */
    public void setPhoneticVisible(boolean visible){
        if( vocabView != null ) {
            vocabView.addText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTranslationVisible(boolean visible) {
        if (vocabView != null) {
            vocabView.wordAddedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSecondaryVisible(boolean visible) {
        if (vocabView != null) {
            vocabView.forgetLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created with the panel and passed to bind in showVocab, so all word-panel actions are routed
     * through here.
     */
    private WordPanel.WordPanelCallback actionListener = new WordPanel.WordPanelCallback() {
        @Override
        public void onOpenLink(String linkUrl) {
            // Blank URLs are ignored; others open in the in-app web page activity with the default
            // handler.
            if (!StringUtils.isBlank(linkUrl)) {
                Intent intent = new WebPageIntentBuilder(activity)
                        .setHandler(DefaultWebViewListener.class)
                        .setUrl(linkUrl)
                        .build();
                activity.startActivity(intent);
            }
        }

        @Override
        public void onOpenPromo(String promoUrl) {
            if (!StringUtils.isBlank(promoUrl)) {
                Intent intent = new WebPageIntentBuilder(activity)
                        .setHandler(DefaultWebViewListener.class)
                        .setUrl(promoUrl)
                        .build();
                activity.startActivity(intent);
            }
        }

        @Override
        public void onSound(View v) {
            // Needs both a shown vocabulary and the tapped view; if either is missing, the tap
            // does nothing.
            if (currentVocab != null && v != null) {
                playAudio(v, currentVocab);
            }
        }

        // onAddWord reports onPanelShown, and onForget below reports onPanelHidden.
        @Override
        public void onAddWord() {
            if (callback != null) {
                callback.onPanelShown();
            }
        }

        @Override
        public void onForget() {
            if (callback != null) {
                callback.onPanelHidden();
            }
        }

        @Override
        public void onWordAdded() {
            openWordsApp();
        }
    };

    /**
     * Relative URLs are made absolute before the view intent is sent. Any exception, such as no
     * app handling the URL, is caught and ignored.
     */
    public void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(HttpUrlBuilder.getAbsoluteUrl(url)));
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the other show methods, this runs without a listener check and reports no tab change.
     * The input is prefilled with the word so it can be edited and searched again.
     */
    public void showNotFound(String word) {
        contentLayout.removeAllViews();
        emptyLabel.setVisibility(View.VISIBLE);
        if (this.showSearch) {
            this.searchLayout.setVisibility(View.VISIBLE);
        } else {
            this.searchLayout.setVisibility(View.GONE);
        }
        if(vocabView!=null) {
            vocabView.showEnToggle();
        }
        // Locale.US keeps the formatting independent of the device locale.
        emptyLabel.setText(String.format(Locale.US, "未找到单词: %s", word));
        searchInput.setText(word);
    }

    private void openWordsApp() {
        final String wordPkg = "com.solvilix.words";
        PackageManager manager = this.activity.getPackageManager();
        // Null means the package is not installed, so the store page is opened instead. If no
        // activity handles that market URI, startActivity throws, and the failure is reported
        // through onSearchFailed with the package name.
        Intent intent = manager.getLaunchIntentForPackage(wordPkg);
        if (intent != null) {
            this.activity.startActivity(intent);
        } else {
            try {
                String url = "market://details?id=" + wordPkg;
                Uri uri = Uri.parse(url);
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                if(callback!=null)
                    callback.onSearchFailed(wordPkg);
            }
        }
    }

}
