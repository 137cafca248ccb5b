/*
 * Bundles the daily recommendation feed into one quote, one answered question, one article
 * collection, one campaign and a list of video programs. Each part is a static nested model with
 * its own ids, text and image or link fields.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class DailyRecommend extends Model {
    public Quote quote;
    public Answer answer;
    public Collection collection;
    public Campaign campaign;
    public List<VideoPrograms> videoPrograms;

    public static class VideoPrograms extends Model {
        public String id;
        public String titleCn;
        public List<String> imageUrls;
    }

    public static class Answer extends Model {
        public String id;
        public String question;
        public String body;
    }

    /**
     * Inside this file the name Collection means this nested model, not java.util.Collection.
     */
    public static class Collection extends Model {
        public int id;
        public String coverUrl;
        public String title;
        public String summary;
        public String collectionUrl;
    }

    public static class Quote extends Model {
        public String id;
        public String content;
        public String byAuthor;
    }

    public static class Campaign extends Model {
        public String id;
        public List<String> imgUrls;
        public String url;
    }
}
