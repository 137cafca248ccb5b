/*
 * Plain fields for a quote: original text, translation, author, image URL and share links.
 */
package com.solvilix.words.model;

import com.solvilix.community.model.ChannelShareUrl;
import com.solvilix.model.Model;

/**
 * 单词详情中的每日一句Model
 */
public class Quote extends Model {
    public String original;
    public String translation;
    public String author;
    public String imageUrl;
    public ChannelShareUrl shareUrls;
}
