/*
 * FAQ entry copied from an FAQDetail. slug is set only when the target article exists and is
 * marked in use; otherwise it stays null.
 */
package com.solvilix.biz.common.model;

import com.solvilix.biz.feedback.sdk.help.FAQDetail;

public class FAQ {
    public String title;
    public String content;
    public String slug;

    public FAQ(){
    }

    public FAQ(FAQDetail detail){
        content = detail.content;
        title = detail.title;
        if (detail.targetArticle!=null && detail.targetArticle.isInUse) {
            slug = detail.targetArticle.slug;
        }
    }
}
