/*
 * Holds one daily quote with its date, text, translation, author, image URL lists and share links,
 * and can compare two quotes by their content.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.ShareUrls;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DailyQuote extends Model {
    public String assignDate;
    public String content;
    public String translation;
    public String author;

    public List<String> originImgUrls;

    public List<String> shareImgUrls;

    public ShareUrls shareUrls;

    /**
     * Compares assignDate, author, content, translation and both image lists with null-aware
     * equality. shareUrls is not compared, so two quotes that differ only in share links count as
     * the same.
     */
    public boolean sameAs(DailyQuote dailyQuote) {
        if (this == dailyQuote) {
            return true;
        }
        // The getClass check means an instance of a subclass never matches an instance of this
        // class.
        if (dailyQuote == null || getClass() != dailyQuote.getClass()) {
            return false;
        }
        return StringUtils.equals(assignDate, dailyQuote.assignDate) &&
                StringUtils.equals(author, dailyQuote.author) &&
                (originImgUrls != null ? originImgUrls.equals(dailyQuote.originImgUrls) : dailyQuote.originImgUrls == null) &&
                (shareImgUrls != null ? shareImgUrls.equals(dailyQuote.shareImgUrls) : dailyQuote.shareImgUrls == null) &&
                StringUtils.equals(content, dailyQuote.content) &&
                StringUtils.equals(translation, dailyQuote.translation);
    }
}
