/*
 * Plain holder for one page of articles, read field by field. Unlike most types here it does not
 * extend Model.
 */
package com.solvilix.biz.common.model;

import java.util.List;

/** A page of footprint articles. */
public class FootprintArticlePage {
    public int total;
    public List<Article> articles;

    public static class Article {
        public long id;
        public String title;
        public String summary;
        public String content;
        public int numFavor;
        public int numComments;
        /**
         * This is the current user's own favour state, while numFavor is the count.
         */
        public boolean favored;
        /**
         * These are the same four channels as ChannelShareUrl, but in a separate nested type.
         */
        public ShareUrls shareUrls;
    }

    public static class ShareUrls {
        public String wechat;
        public String qzone;
        public String weibo;
        public String solvilix;
    }
}
