/*
 * A full section returned by fetchSection. It combines audio, reference texts, the user's result
 * and nested lists of articles and news items.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class Section extends Model {
    public String id;
    public String name;
    public String examId;
    public float totalScore;
    public String audioKey;
    public String audioName;
    public List<String> audioUrls;
    public String averageTrans;
    public String highLevelTrans;
    public String essay;
    public UserSection userSection;
    public List<SectionArticle> sectionArticles;
    public List<News> news;

    /**
     * Links a section to one article. articleId is an int, the same type that fetchListenArticle
     * takes.
     */
    public static class SectionArticle extends Model {
        public int articleId;
        public String id;
        public String projectId;
        public SectionBrief section;
    }

    public static class News extends Model {
        public String id;
        public String title;
        public String url;
    }

    /**
     * The current user's result for this section: correct count, rank, question count and score.
     */
    public static class UserSection extends Model {
        public int numCorrect;
        public int rank;
        public int numQuestions;
        public float score;
    }
}
