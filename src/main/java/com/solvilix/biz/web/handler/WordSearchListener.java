/*
 * Shows a native word-search widget over the page when the page links to a search URL, and sends
 * the quit back to the page as a call to quitSearch(). attachWebView builds the widget and must
 * run before any search link arrives, because shouldOverrideUrl uses it without a null check. The
 * back key first hides a visible widget before anything else handles it.
 */
package com.solvilix.biz.web.handler;

import android.view.View;

import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.web.context.ActivityResultListener;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides biz logic to handle the word search url:
 * .../search/words/xxx?onQuit=quitSearch
 */
public class WordSearchListener extends WebViewListenerAdapter {

    private WordSearchingWidget searchWidget;

    private final Pattern searchPattern =
            Pattern.compile("vocab.native.app://search/words/(.*)\\?onQuit=quitSearch");

    private BizActivity activity;

    protected WordSearchListener(final WebHost context) {
        super(context);
        activity = (BizActivity) context.getActivity();
        context.addListener(new ActivityResultListener() {
            @Override
            public boolean onBackPressed() {
                // Consumes the back press only while the widget exists and is shown; otherwise
                // false lets the normal back handling run.
                if (searchWidget != null && !searchWidget.isHidden()) {
                    searchWidget.hide();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void attachWebView(final IWebView webView) {
        // Each call builds a new widget and replaces the previous one, and the quit callback keeps
        // a reference to the WebView passed in here.
        searchWidget = new WordSearchingWidget.Builder(activity)
                .setPresenter(new WordSearchPresenter())
                .setListener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View searchView) {
                    }

                    @Override
                    public void onHide(View searchView) {
                    }

                    @Override
                    public void onQuit(View searchView) {
                        // Runs the page function whose name the search URL gives as its onQuit
                        // value.
                        webView.executeJs("quitSearch()");
                    }
                })
                .build();
    }

    @Override
    public boolean shouldOverrideUrl(String url) {

        Matcher matcher = searchPattern.matcher(url);
        if (matcher.find()) {
            searchWidget.search(matcher.group(1));
            // True means the WebView does not load the search URL; the native widget handles the
            // search.
            return true;
        }

        return false;
    }
}
