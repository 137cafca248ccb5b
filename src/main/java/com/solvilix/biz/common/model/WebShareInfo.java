/*
 * Data for sharing a web page: URL, title, description, allowed channels, share and short URLs for
 * each channel, images, a tracking object and a Weibo topic. The setters for url, title and desc
 * trim their input and turn null into an empty string. isValid and the channel checks read the
 * channels array. getFullShortUrls merges shortUrls, shareUrls and url into a full set of short
 * links and stores that set back as shortUrls.
 */
package com.solvilix.biz.common.model;

import com.solvilix.biz.model.ShareUrls;
import com.solvilix.biz.model.TrackObject;

import org.apache.commons.lang.StringUtils;

public class WebShareInfo {

    private String url;
    private String desc;
    private String title;
    /**
     * isSupport trims each entry before comparing, so stray spaces in channel names do no harm.
     */
    private String[] channels;
    private ShareUrls shareUrls;
    private ShortUrls shortUrls;

    private String pageImgType;
    private String pageImg;
    private String shareImg;
    private TrackObject trackObj;
    private String weiboTopic;

    public String getPageImgType() {
        return pageImgType;
    }

    public void setPageImgType(String pageImgType) {
        this.pageImgType = pageImgType;
    }

    public String getPageImg() {
        return pageImg;
    }

    public void setPageImg(String pageImg) {
        this.pageImg = pageImg;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // trimToEmpty turns null into "", so after any setUrl call url is never null; before one
        // it is still null.
        this.url = StringUtils.trimToEmpty(url);
    }

    public String getDesc() {
        // Returns the title when desc is null, empty or only whitespace. Since setDesc trims, a
        // desc of "  " is stored as "" and the title comes back.
        return StringUtils.isBlank(desc) ? title : desc;
    }

    public void setDesc(String desc) {
        this.desc = StringUtils.trimToEmpty(desc);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = StringUtils.trimToEmpty(title);
    }

    public boolean isValid() {
        // Needs a non-blank title and url and at least one channel; what the channel entries
        // contain is not checked.
        return StringUtils.isNotBlank(title) && StringUtils.isNotBlank(url) && channels != null && channels.length > 0;
    }

    public boolean isSupportWeibo() {
        return isSupport("weibo");
    }

    public boolean isSupportWechatFriends() {
        return isSupport("wechat_friends");
    }

    public boolean isSupportWechatMoments() {
        return isSupport("wechat_moments");
    }

    /**
     * The Qzone check matches the channel name "qq".
     */
    public boolean isSupportQzone() { return isSupport("qq"); }

    public ShareUrls getShareUrls() {
        return shareUrls;
    }

    public boolean isShareUrlsValid() {
        // Only checks for null, unlike isShortUrlsValid, which also rejects blank strings. Neither
        // method checks solvilix.
        return shareUrls != null && shareUrls.wechat != null && shareUrls.weibo != null && shareUrls.qzone != null;
    }

    public boolean isShortUrlsValid() {
        return shortUrls != null && StringUtils.isNotBlank(shortUrls.weibo)
                && StringUtils.isNotBlank(shortUrls.wechatUser)
                && StringUtils.isNotBlank(shortUrls.wechat)
                && StringUtils.isNotBlank(shortUrls.qzone);
    }

    public void setShareUrls(ShareUrls shareUrls) {
        this.shareUrls = shareUrls;
    }

    private boolean isSupport(String channel) {
        boolean support = false;
        if (channels != null) {
            for (String s : channels) {
                // Trimmed but case-sensitive: " weibo " matches "weibo", "Weibo" does not, and a
                // null entry never matches. The loop does not stop at a match; the result is
                // whether any entry matched.
                if (StringUtils.equals(StringUtils.trim(s), channel)) {
                    support = true;
                }
            }
        }
        return support;
    }

    public void setTrackObj(TrackObject trackObj) {
        this.trackObj = trackObj;
    }

    public TrackObject getTrackObj() {
        return trackObj;
    }

    public ShortUrls getShortUrls() {
        return shortUrls;
    }

    public void setShortUrls(ShortUrls shorturls) {
        this.shortUrls = shorturls;
    }


    //设置分享图片的地址
    public void setShareImg(String shareImg) { this.shareImg = shareImg; }

    //设置微博话题
    public void setWeiboTopic(String weiboTopic) { this.weiboTopic = weiboTopic; }

    /**
     * 获取分享图片
     * @return 分享图片
     */
    public String getShareImg() { return this.shareImg;}

    /**
     * 获取微博话题
     * @return 微博话题
     */
    public String getWeiboTopic() { return this.weiboTopic;}

    /**
     * 返回完整短链接
     * @return 短链接模型对象
     */
    public ShortUrls getFullShortUrls(){
        // When shortUrls is set, this is the stored object itself, not a copy, so the last branch
        // changes it in place.
        ShortUrls clonedShortUrls = getShortUrls();
        ShareUrls tmpShareUrls = getShareUrls();
        if(clonedShortUrls == null){
            clonedShortUrls = new ShortUrls();
            // With neither short nor share links, every channel, solvilix included, gets the page
            // url; if no url was ever set, they all get null.
            if(tmpShareUrls == null){
                clonedShortUrls.wechat = getUrl();
                clonedShortUrls.wechatUser = getUrl();
                clonedShortUrls.weibo = getUrl();
                clonedShortUrls.qzone = getUrl();
                clonedShortUrls.solvilix = getUrl();
            }else{
                // A blank share link for a channel falls back to url. wechatUser reuses the wechat
                // result because share links have no wechatUser entry.
                clonedShortUrls.wechat = StringUtils.isBlank(tmpShareUrls.wechat)?getUrl():tmpShareUrls.wechat;
                clonedShortUrls.wechatUser = clonedShortUrls.wechat;
                clonedShortUrls.weibo = StringUtils.isBlank(tmpShareUrls.weibo)?getUrl():tmpShareUrls.weibo;
                clonedShortUrls.qzone = StringUtils.isBlank(tmpShareUrls.qzone)?getUrl():tmpShareUrls.qzone;
                clonedShortUrls.solvilix = StringUtils.isBlank(tmpShareUrls.solvilix)?getUrl():tmpShareUrls.solvilix;
            }
        }else{
            // Only blank entries are replaced. With weibo "" and url "u", weibo becomes "u", while
            // a non-blank wechat is kept as it is.
            clonedShortUrls.wechat = StringUtils.isBlank(clonedShortUrls.wechat)?getUrl():clonedShortUrls.wechat;
            clonedShortUrls.wechatUser = StringUtils.isBlank(clonedShortUrls.wechatUser)?getUrl():clonedShortUrls.wechatUser;
            clonedShortUrls.weibo = StringUtils.isBlank(clonedShortUrls.weibo)?getUrl():clonedShortUrls.weibo;
            clonedShortUrls.qzone = StringUtils.isBlank(clonedShortUrls.qzone)?getUrl():clonedShortUrls.qzone;
            clonedShortUrls.solvilix = StringUtils.isBlank(clonedShortUrls.solvilix)?getUrl():clonedShortUrls.solvilix;
        }
        // Stored back, so later getShortUrls and isShortUrlsValid see the filled set.
        // isShortUrlsValid then passes whenever url is non-blank, since each of its four fields is
        // either already non-blank or set to url.
        setShortUrls(clonedShortUrls);
        return clonedShortUrls;
    }
}
