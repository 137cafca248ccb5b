/*
 * A daily quote with its sentence, translation, author, image URL and share links.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.ShareUrls;

/**
 * 每日一言
 */

public class Quote extends Model {
    /**
     * 句子
     */
    public String original;
    /**
     * 译文
     */
    public String translation;
    /**
     * 出处
     */
    public String author;
    /**
     * 图片
     */
    public String imageUrl;

    /**
     * Uses the same ShareUrls type as DailyQuote.
     */
    public ShareUrls shareUrls;
}
