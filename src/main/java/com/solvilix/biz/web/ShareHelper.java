/*
 * Collects share settings for the page shown in a web view and tells a listener whether to show
 * the share menu. loadShareInfo runs scripts that read the page's share meta tags and pass each
 * value to the matching JSObject method. Those methods fill shareInfo, falling back to the page's
 * own title and URL, and the channels call decides the menu. A track object also triggers a
 * short-URL request whose result is stored in shareInfo. shareInfo starts over only when the web
 * view's original URL changes, so values from an earlier load of the same URL persist unless they
 * are overwritten.
 */
package com.solvilix.biz.web;

import android.webkit.JavascriptInterface;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.ShortUrlClient;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.model.WebShareInfo;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.model.ShareUrls;
import com.solvilix.biz.model.TrackObject;
import com.solvilix.biz.web.core.IWebView;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ShareHelper {

    /**
     * Replaced rather than cleared when the page URL changes; getShareInfo hands out whichever
     * instance is current.
     */
    private WebShareInfo shareInfo = new WebShareInfo();
    private Listener listener;
    /**
     * The page title and original URL captured by loadShareInfo, used as fallbacks when the page
     * gives no share title or share URL.
     */
    private String currentTitle;
    private String currentUrl;

    public ShareHelper(Listener listener) {
        this.listener = listener;
    }

    public void loadShareInfo(IWebView webView, IWebView.JsCallback callback) {
        // StringUtils.equals is null-safe, so on the first call, with currentUrl still null,
        // shareInfo is reset unless the original URL is also null.
        if (!StringUtils.equals(currentUrl, webView.getOriginalUrl())) {
            shareInfo = new WebShareInfo();
        }
        currentUrl = webView.getOriginalUrl();
        currentTitle = webView.getTitle();
        // Read the share meta tags of the page and hand them to JSObject
        webView.executeJs("window.jsobject.fetchShareTitle((function() { var title = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_title') { title += (metas[i].getAttribute('content') || ''); } } return title; })())");
        webView.executeJs("window.jsobject.fetchShareDesc((function() { var description = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'description') { description += (metas[i].getAttribute('content') || ''); } } return description; })())");
        webView.executeJs("window.jsobject.fetchShareUrl((function() { var share_url = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_url') { share_url += (metas[i].getAttribute('content') || ''); } } return share_url; })())");
        webView.executeJs("window.jsobject.fetchShareUrls((function() { var share_urls = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_urls') { share_urls += (metas[i].getAttribute('content') || ''); } } return share_urls; })())");
        webView.executeJs("window.jsobject.fetchShareImg((function() { var share_img = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_img') { share_img += (metas[i].getAttribute('content') || ''); } } return share_img; })())");
        webView.executeJs("window.jsobject.fetchShareWeiboTopic((function() { var share_weibo_topic = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_weibo_topic') { share_weibo_topic += (metas[i].getAttribute('content') || ''); } } return share_weibo_topic; })())");
        webView.executeJs("window.jsobject.fetchTrackObject((function() { var track_object = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'track_object') { track_object += (metas[i].getAttribute('content') || ''); } } return track_object; })())");
        webView.executeJs("window.jsobject.fetchSharePageImgType((function() { var share_page_img_type = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_page_img_type') { share_page_img_type += (metas[i].getAttribute('content') || ''); } } return share_page_img_type; })())");
        webView.executeJs("window.jsobject.fetchSharePageImg((function() { var share_page_img = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_page_img') { share_page_img += (metas[i].getAttribute('content') || ''); } } return share_page_img; })())");
        // Channels come last because fetchShareChannels decides the menu; issuing it after the
        // other scripts lets that decision see their values when the scripts run in order.
        if (callback == null) {
            webView.executeJs("window.jsobject.fetchShareChannels((function() { var share_channels = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_channels') { share_channels += (metas[i].getAttribute('content') || ''); } } return share_channels; })())");
        } else {
            webView.evaluateJs("window.jsobject.fetchShareChannels((function() { var share_channels = ''; var metas = document.getElementsByTagName('meta'); var i; for (i = 0; i < metas.length; i++){ if(metas[i].name == 'share_channels') { share_channels += (metas[i].getAttribute('content') || ''); } } return share_channels; })())", callback);
        }
    }

    private void notifyShareMenu(final boolean enable) {
        // @JavascriptInterface methods are called on a background thread, so the listener is
        // invoked through a main-thread worker.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (listener != null) {
                    if (enable) {
                        listener.onShowMenu();
                    } else {
                        listener.onHideMenu();
                    }
                }
            }
        });
    }

    private void requestShortUrls() {
        TrackObject trackObject = shareInfo.getTrackObj();
        // A request is made only when a track object exists and no short URLs are stored yet, so
        // once a result has arrived, later track objects for the same page do not refetch.
        if (trackObject != null && shareInfo.getShortUrls() == null) {
            ShortUrlClient.getInstance(AppContextHolder.getContext())
                    .getShortUrls(trackObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<ShortUrls>() {

                        @Override
                        public void onSuccess(ShortUrls data) {
                            handleShortUrls(data);
                        }

                        public void handleShortUrls(ShortUrls data) {
                            // Writes into whichever shareInfo is current when the response arrives
                            // on the main thread.
                            shareInfo.setShortUrls(data);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            ErrorToaster.showErrorToast(error);
                        }
                    });
        }
    }

    public WebShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Called on the main thread through notifyShareMenu.
     */
    public interface Listener {
        void onShowMenu();
        void onHideMenu();
    }

    /**
     * Bridge whose methods are called by the scripts in loadShareInfo; each method writes into the
     * outer helper's shareInfo.
     */
    public class JSObject extends Model {

        @JavascriptInterface
        public void fetchShareTitle(String title) {
            // Order of preference: the trimmed share title from the page, then the page's own
            // title, then an empty string.
            if (!StringUtils.trim(title).isEmpty()) {
                shareInfo.setTitle(StringUtils.trim(title));
            } else if (StringUtils.isNotEmpty(StringUtils.trim(currentTitle))) {
                shareInfo.setTitle(currentTitle);
            } else {
                shareInfo.setTitle("");
            }
        }

        @JavascriptInterface
        public void fetchShareDesc(String desc) {
            shareInfo.setDesc(desc);
        }

        @JavascriptInterface
        public void fetchShareUrl(String url) {
            // A share_url meta value wins, then the web view's original URL, then an empty string.
            if (!StringUtils.isEmpty(url)) {
                shareInfo.setUrl(url);
            } else if (!StringUtils.isEmpty(currentUrl)) {
                shareInfo.setUrl(currentUrl);
            } else {
                shareInfo.setUrl("");
            }
        }

        @JavascriptInterface
        public void fetchShareUrls(String urlsJson) {
            // Blank input leaves earlier share URLs in place; invalid JSON is printed and ignored.
            if (StringUtils.isNotBlank(urlsJson)) {
                try {
                    ShareUrls urls = fromJson(urlsJson, ShareUrls.class);
                    shareInfo.setShareUrls(urls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void fetchTrackObject(String objJson) {
            if (StringUtils.isNotBlank(objJson)) {
                try {
                    TrackObject trackObject = Model.fromJson(objJson, TrackObject.class);
                    shareInfo.setTrackObj(trackObject);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The request sits in finally, so it is still attempted after a parse failure,
                    // using whatever track object was already stored.
                    requestShortUrls();
                }
            }
        }

        @JavascriptInterface
        public void fetchShareImg(String url) {
            if (StringUtils.isNotBlank(url)) {
                shareInfo.setShareImg(url);
            }
        }

        @JavascriptInterface
        public void fetchShareWeiboTopic(String weiboTopic) {
            if (StringUtils.isNotBlank(weiboTopic)) {
                shareInfo.setWeiboTopic(weiboTopic);
            }
        }

        @JavascriptInterface
        public void fetchShareChannels(String channels) {
            // StringUtils.split drops empty tokens, so "a,,b" gives two channels; null input gives
            // null.
            shareInfo.setChannels(StringUtils.split(channels, ","));
            initShareMenu();
        }

        @JavascriptInterface
        public void fetchSharePageImgType(String type) {
            if (StringUtils.isNotBlank(type)) {
                shareInfo.setPageImgType(type);
            }
        }

        @JavascriptInterface
        public void fetchSharePageImg(String url) {
            if (StringUtils.isNotBlank(url)) {
                shareInfo.setPageImg(url);
            }
        }

        private void initShareMenu() {
            // The menu is shown only when the info is valid and at least one of the four channel
            // checks passes; otherwise it is hidden.
            if (!shareInfo.isValid()) {
                notifyShareMenu(false);
            } else if (shareInfo.isSupportWeibo() || shareInfo.isSupportWechatFriends()
                    || shareInfo.isSupportWechatMoments() || shareInfo.isSupportQzone()) {
                notifyShareMenu(true);
            } else {
                notifyShareMenu(false);
            }
        }
    }

}
