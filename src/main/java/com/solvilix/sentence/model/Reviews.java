/*
 * Bundle of one article, with plain and XML content and a type code, and a list of review entries,
 * each with sentence id, current and last status, retention and a due date string.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;

public class Reviews extends Model {

    /**
     * Static, unlike the inner classes of Book, so it needs no enclosing instance.
     */
    public static class Article extends Model {
        public long id;
        public String content;
        public String xmlContent;
        public int articleType;
    }

    public static class Review extends Model {
        public long id;
        public long sentenceId;
        public int reviewStatus;
        public int lastReviewStatus;
        public int retention;
        public String dueReviewDate;
    }

    public Article article;
    public ArrayList<Review> reviews;
}
