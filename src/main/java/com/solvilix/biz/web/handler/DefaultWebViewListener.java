/*
 * This composite listener builds a fixed chain of child WebViewListeners by reflection and fans
 * every web-view event out to them in list order. URL interception stops at the first child that
 * returns true. If no child claims the URL, a bay_is_oinwv=true query parameter opens it in a new
 * web page activity. Between attachWebView and onDestroy it is registered on the event bus, where
 * payment-token and title messages make the web view load a URL. attachWebView must therefore run
 * before those events arrive, since the handlers use the stored web view.
 */
package com.solvilix.biz.web.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.TitleMessage;
import com.solvilix.biz.payment.PaymentTokenInfo;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.WebViewHandlerException;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DefaultWebViewListener extends WebViewListener {

    private IWebView webView;
    /**
     * Children are stored in construction order. That order is also the order of dispatch and of
     * URL-override priority.
     */
    private List<WebViewListener> listeners = new ArrayList<>();
    /**
     * Read from the "url" extra of the host intent, and stays null if the host has no intent. It
     * is the fallback for a title message with an empty title.
     */
    private String initialUrl;

    protected DefaultWebViewListener(WebHost host) {
        super(host);
        // Subclasses may override getListenerClasses. A null list yields no children, and a null
        // class entry is skipped.
        List<Class<? extends WebViewListener>> cls = getListenerClasses();
        for (int i = 0; (cls != null) && (i < cls.size()); i++) {
            WebViewListener listener = createListener(cls.get(i), host);
            if (listener != null) {
                listeners.add(listener);
            }
        }
        // A hook for subclasses, called after every child exists and before the initial URL is
        // read.
        initListeners(listeners);

        Intent intent = host.getIntent();
        if (intent != null) {
            initialUrl = intent.getStringExtra("url");
        }
    }

    protected void initListeners(List<WebViewListener> listeners) {
    }

    /**
     * Each class must declare a constructor that takes only a WebHost. setAccessible lets the
     * protected child constructors be called. Any failure, including an exception thrown inside a
     * child constructor, is rethrown as WebViewHandlerException, so one broken child aborts
     * building the whole composite.
     */
    private WebViewListener createListener(Class<? extends WebViewListener> cl, WebHost host) {
        if (cl == null) {
            return null;
        }

        WebViewListener instance;
        try {
            Constructor<? extends WebViewListener> constructor = cl.getDeclaredConstructor(WebHost.class);
            constructor.setAccessible(true);
            instance = constructor.newInstance(host);
        } catch (Throwable e) {
            throw new WebViewHandlerException("create " + cl.getCanonicalName() + "'s instance failed!");
        }
        return instance;
    }

    /**
     * Order matters here. AuthListener gets the first chance at every URL, and SmsListener gets
     * the last chance before the bay_is_oinwv check.
     */
    protected List<Class<? extends WebViewListener>> getListenerClasses() {
        List<Class<? extends WebViewListener>> listeners = new ArrayList<>();
        listeners.add(AuthListener.class);
        listeners.add(TrackListener.class);
        listeners.add(NativeListener.class);
        listeners.add(ImageListener.class);
        listeners.add(WordSearchListener.class);
        listeners.add(ShareListener.class);
        listeners.add(SessionListener.class);
        listeners.add(ExtensionPackageListener.class);
        listeners.add(DownloadListener.class);
        listeners.add(RenderFinishListener.class);
        listeners.add(SmsListener.class);
        return listeners;
    }

    @Override
    public void attachWebView(IWebView webView) {
        this.webView = webView;
        // Registration happens only once a web view is stored, because both event handlers call
        // webView.loadUrl.
        EventBusUtils.register(this);
        for (WebViewListener listener : listeners) {
            listener.attachWebView(webView);
        }
    }

    @Override
    public void onPageUpdated(String url) {
        for (WebViewListener listener : listeners) {
            listener.onPageUpdated(url);
        }
    }

    @Override
    public void onPageStarted(String url) {
        for (WebViewListener listener : listeners) {
            listener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(String url) {
        for (WebViewListener listener : listeners) {
            listener.onPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        for (WebViewListener listener : listeners) {
            if (listener.shouldOverrideUrl(url)) {
                return true;
            }
        }
        return handleOinwvUrl(url);
    }

    private boolean handleOinwvUrl(String url) {
        // 如果 url 中有 `bay_is_oinwv` 参数，且参数值为 true，则在当前 Activity 上层打开新的网页页面。
        Uri uri = Uri.parse(url);
        String paramBayIsOinwv = uri.getQueryParameter("bay_is_oinwv");
        // Boolean.valueOf is true only for "true" in any letter case. So ?bay_is_oinwv=TRUE opens
        // a new window, while "1" or "yes" does not.
        boolean isOinwv = (paramBayIsOinwv != null) && Boolean.valueOf(paramBayIsOinwv);
        if (isOinwv) {
            // open in new window
            openUrlActivity(url);
            return true;
        }
        return false;
    }

    private void openUrlActivity(String url) {
        Intent intent = new WebPageIntentBuilder(context.getActivity())
                .setHandler(getClass())
                .setUrl(url)
                .build();
        context.getActivity().startActivity(intent);
    }

    /**
     * The token string is loaded as a URL. A null or blank token is ignored.
     */
    public void onEventMainThread(PaymentTokenInfo tokenInfo) {
        String url = tokenInfo.getToken();
        if (StringUtils.isNotBlank(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The title text is loaded as a URL. A null or empty title loads initialUrl instead.
     */
    public void onEventMainThread(TitleMessage titleMessage) {
        String url = titleMessage.getTitle();
        if (TextUtils.isEmpty(url)) {
            url = initialUrl;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Children are destroyed in list order before this listener leaves the event bus.
        for (WebViewListener listener : listeners) {
            listener.onDestroy();
        }
        EventBusUtils.unregister(this);
    }
}
