/*
 * Response model for one quote whose public fields are filled from JSON: original, share and
 * poster image URL lists, bilingual text, author, assigned date, ad link, id and tracking data.
 */
package com.solvilix.biz.quote.sdk;

import android.support.annotation.Keep;

import com.solvilix.biz.model.TrackObject;

import java.util.List;

@Keep
public class Quote {

    /**
     * 查看原图链接
     */
    public List<String> originImgUrls;
    public List<String> shareImgUrls;
    public List<String> posterImgUrls;
    /**
     * 每日一句中文
     */
    public String translation;
    /**
     * 每日一句英文
     */
    public String content;
    //作者
    public String author;

    public String shareUrl;
    public String assignDate;
    public String adUrl;

    /**
     * 内容id
     */
    public String id;

    public TrackObject trackObject;
}
