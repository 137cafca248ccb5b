/*
 * Holds one daily quote ready for display: English text, Chinese translation, author, a local
 * background image path, and tracking and ad data. isValid checks that the text fields are filled
 * and that the image file exists on disk. isLatest compares this stored copy with a freshly
 * fetched Quote to decide whether it is still current. getDefaultDailyQuote supplies a built-in
 * fallback whose image sits under the asset path.
 */
package com.solvilix.biz.quote.sdk;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.solvilix.biz.model.TrackObject;

import java.io.File;

@Keep
public class DailyQuoteData {

    private String translation; //中文句子
    private String content; //句子内容（英文）
    private String author; //作者
    private String date; //日期
    private String absImgPath; //背景图片的绝对路径
    private String originImgUrl;
    private String id;
    private TrackObject trackObject;
    private String adUrl;

    /**
     * No-argument constructor used by getDefaultDailyQuote, which then sets the fields directly.
     */
    private DailyQuoteData() {
    }

    /**
     * Argument order differs from field order: translation comes first and date follows
     * originImgUrl, so callers must match this signature exactly.
     */
    public DailyQuoteData(String translation, String content, String author, String absImgPath,
            String originImgUrl, String date, TrackObject trackObject, String adUrl, String id) {
        this.author = author;
        this.content = content;
        this.absImgPath = absImgPath;
        this.translation = translation;
        this.originImgUrl = originImgUrl;
        this.date = date;
        this.trackObject = trackObject;
        this.adUrl = adUrl;
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public String getTranslation() {
        return translation;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getAbsImagePath() {
        return absImgPath;
    }

    public Uri getImageUri() {
        return Uri.parse("file://" + absImgPath);
    }

    public String getOriginImgUrl() {
        return originImgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getId() {
        return id;
    }

    public TrackObject getTrackObject() {
        return trackObject;
    }

    /**
     * 判断DailyQuoteData是否有效
     */
    public boolean isValid() {
        // The text checks run first, so a File is never built from an empty path; adUrl, id, date
        // and originImgUrl are not required.
        if (TextUtils.isEmpty(author) ||
                TextUtils.isEmpty(content) ||
                TextUtils.isEmpty(translation) ||
                TextUtils.isEmpty(absImgPath) ||
                !new File(absImgPath).exists()) {
            return false;
        }
        return true;
    }

    /**
     * 判断DailyQuoteData内容是不是和quote提供的内容一致
     * （图片只校验了列表是否为空和列表是否包含）
     */
    public boolean isLatest(Quote quote) {
        // A null or empty URL list means not latest. adUrl is compared too, so a changed ad alone
        // marks the stored quote as out of date; TextUtils.equals treats two nulls as equal.
        return quote.originImgUrls != null &&
                !quote.originImgUrls.isEmpty() && quote.originImgUrls.contains(originImgUrl) &&
                TextUtils.equals(author, quote.author) &&
                TextUtils.equals(content, quote.content) &&
                TextUtils.equals(adUrl, quote.adUrl) &&
                TextUtils.equals(translation, quote.translation);
    }

    public static DailyQuoteData getDefaultDailyQuote() {
        DailyQuoteData dailyQuoteData = new DailyQuoteData();
        dailyQuoteData.author = "吉米·迪恩";
        dailyQuoteData.translation = "我无法改变风向，却可以常常调节船帆到达目的地。";
        dailyQuoteData.content = "I can't change the direction of the wind, but I can adjust my sails to always reach my destination.";
        dailyQuoteData.absImgPath = "/android_asset/quote/default.quote";
        return dailyQuoteData;
    }
}
