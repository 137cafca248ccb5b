/*
 * A practice article row from fetchUserSectionArticles, linking the article to its section, its
 * exam and the user's progress.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class TrainingExam extends Model {
    public String id;
    public String projectId;
    public String articleId;
    public String articleTitle;
    public SectionBrief section;
    public Exam exam;
    public UserSectionArticle userSectionArticle;

    /**
     * Inside TrainingExam, this nested Exam hides the package's top-level Exam class.
     */
    public static class Exam extends Model {
        public String name;
        public String id;
        public String bookId;
    }
}
