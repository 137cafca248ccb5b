package com.solvilix.biz.feedback.sdk.help;

import com.solvilix.base.http.Model;

/** A help article; targetArticle is the article it points on to, if any. */
public class FAQDetail extends Model {
    public String title;
    public String content;
    public TargetArticle targetArticle;

    public static class TargetArticle extends Model {
        public String slug;
        public boolean isInUse;
    }
}
