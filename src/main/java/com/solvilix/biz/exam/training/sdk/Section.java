/*
 * One exam section with its hint, audio, news links and article entries, plus the user's result in
 * userSection; examId and exampartId tie it to its exam and part.
 */
package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 考试中的 section
 *
 */

@Keep
public class Section{

    public String id;
    public String name;
    public String hint;
    public String examId; //该section 对应的考试id
    public String exampartId; //该section 对应的Exampart id
    public String standardUrl;
    public List<String> audioUrls; //听力音频地址
    public String audioName;
    public List<News> news;
    public UserSection userSection;

    public List<SectionArticle> sectionArticles;

    @Keep
    public static class News {
        public String id;
        public String title;
        public String url;
    }

    @Keep
    public static class UserSection {
        /**
         * Result of the user on this section: score, correct count out of numQuestions, and rank.
         */
        public float score;
        public int numCorrect;
        public int numQuestions;
        public int rank;
    }

    /**
     * Each article entry carries a SectionBrief for its section. ExamIntroListeningActivity treats
     * an empty sectionArticles list as nothing to analyse.
     */
    @Keep
    public static class SectionArticle {

        public String id;
        public int articleId;
        public String projectId;
        public int startQuestionNum;
        public SectionBrief section;
    }

}
