/*
 * Hosts one web page in an X5 web view and lets an optional handler, created by reflection from an
 * intent extra, steer it. onCreate reads the layout, the handler class name and the URL from the
 * intent. It builds the handler with a WebHost bound to this activity, wraps the web_view view,
 * attaches the handler, and only then loads the URL. Listeners registered through the host are
 * kept in one list that each lifecycle, back, result and permission callback walks in registration
 * order. Page events reach this activity as its WebViewListener and are passed on to the handler
 * when one exists.
 */
package com.solvilix.biz.web.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.webview.X5ProgressBarWebView;
import com.solvilix.biz.web.WebViewHandlerException;
import com.solvilix.biz.web.context.AbstractWebHost;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.context.WebHost.LifecycleListener;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.core.impl.X5WebView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class SolvilixWebPageActivity extends BizActivity implements IWebView.WebViewListener {

    protected IWebView webView;
    // Stays null when the handler extra is missing or empty, so every forwarding method checks it
    // first.
    protected com.solvilix.biz.web.handler.WebViewListener handler;
    private List<LifecycleListener> listeners = new ArrayList<>();
    // Host passed to the handler's constructor; its addListener is the only path by which entries
    // reach listeners.
    private WebHost host = new AbstractWebHost(this) {
        @Override
        public void addListener(@NonNull LifecycleListener listener) {
            listeners.add(listener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String handlerClassName = null;
        Intent intent = getIntent();
        // -1 marks a missing layout; the same value is the getIntExtra default, so an absent extra
        // falls through to the default layout below.
        int layoutId = -1;
        if (intent != null) {
            handlerClassName = intent.getStringExtra("handler");
            layoutId = intent.getIntExtra("layout", layoutId);
        }
        if (layoutId == -1) {
            layoutId = ResourceIds.Layout.biz_layout_default_web_view;
        }
        setContentView(layoutId);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The handler is created before the listener loop further down, so a listener it registers
        // through host while being built or attached still receives onCreate.
        if (!TextUtils.isEmpty(handlerClassName)) {
            handler = createHandler(handlerClassName);
        }
        // The web_view view must be an X5ProgressBarWebView that X5WebView can also cast to the X5
        // WebView; any other type throws ClassCastException here.
        X5ProgressBarWebView view = (X5ProgressBarWebView) (findViewById(ResourceIds.Id.web_view));
        view.setCallback(new X5ProgressBarWebView.Callback() {
            @Override
            public void onReceivedTitle(String title) {
                Toolbar toolbar = ensureToolbar();
                // Null or empty titles are skipped, so the toolbar keeps its previous title.
                if (toolbar != null && !TextUtils.isEmpty(title))
                    toolbar.setTitle(title);
            }
        });
        webView = new X5WebView(view);
        webView.setListener(this);
        // Settings are applied before any URL loads: local file access and password saving are
        // turned off, and DOM storage is turned on.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);

        // attachWebView runs before loadUrl, so the handler can configure the view before the
        // first page starts.
        if (handler != null) {
            handler.attachWebView(webView);
        }

        for (LifecycleListener listener : listeners) {
            listener.onCreate(intent);
        }
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Listeners see pause, stop and destroy before the superclass does; start and resume call
        // super first.
        for (LifecycleListener listener : listeners) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
        // The handler is told after the list is cleared, and the web view is destroyed last, so it
        // still exists during the handler's onDestroy.
        listeners.clear();
        if (handler != null) {
            handler.onDestroy();
        }
        webView.destroy();
        super.onDestroy();
    }

    // The named class needs a constructor taking exactly one WebHost, which may be non-public
    // because it is made accessible. Any failure, from a missing class to an exception thrown
    // inside that constructor, becomes a WebViewHandlerException naming the class.
    private com.solvilix.biz.web.handler.WebViewListener createHandler(String handlerClass) {
        try {
            Class<?> wrapper = Class.forName(handlerClass);
            Constructor<?> constructor = wrapper.getDeclaredConstructor(WebHost.class);
            constructor.setAccessible(true);
            return (com.solvilix.biz.web.handler.WebViewListener) constructor.newInstance(host);
        } catch (Throwable e) {
            throw new WebViewHandlerException("create web view handler failed: " + handlerClass);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first listener that returns true consumes the press. Otherwise the web view steps
        // back in its history, and only at its first page does the activity close. Example: two
        // pages visited and no listener consumes; the first press returns to page one and the
        // second closes.
        for (LifecycleListener listener : listeners) {
            if (listener.onBackPressed()) {
                return;
            }
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (LifecycleListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Same first-true-wins rule as onBackPressed; super runs only when no listener handles the
        // result.
        for (LifecycleListener listener : listeners) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected Toolbar findToolbar() {
        Window window = getWindow();
        // The search starts at the window's content view, so only toolbars inside this activity's
        // layout are found.
        return window == null ? null : findToolbarIn(window.findViewById(android.R.id.content));
    }

    // Depth-first search for the first Toolbar under the given view
    private Toolbar findToolbarIn(View root) {
        if (root == null) {
            return null;
        }

        if (root instanceof Toolbar) {
            return (Toolbar) root;
        }

        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            // Children are tested in index order. A Toolbar child wins at once; otherwise the
            // search goes down into a child group before moving to the next sibling. Example:
            // content holding [FrameLayout[Toolbar A], Toolbar B] returns A.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof Toolbar) {
                    return (Toolbar) child;
                } else if (child instanceof ViewGroup) {
                    Toolbar childResult = findToolbarIn(child);
                    if (childResult != null) {
                        return childResult;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onDownloadStart(String url) {
        // Downloads reach the handler as onPageUpdated with the download URL.
        if (handler != null) {
            handler.onPageUpdated(url);
        }
    }

    @Override
    public void onPageStarted(String url) {
        if (handler != null) {
            handler.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(String url) {
        if (handler != null) {
            handler.onPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Without a handler this is false, leaving the web view to load the URL itself.
        return handler != null && handler.shouldOverrideUrl(url);
    }
}
