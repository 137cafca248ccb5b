/*
 * Groups one exam's practice article ids, titles, sections and user progress. No ExamAssistantApi
 * method returns this type.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

public class TrainingExamInfo extends Model {

    public String examId;
    public String examName;
    public boolean needHighLight;
    public String projectId;
    public String bookId;
    /**
     * These lists start empty rather than null, so a new instance can be appended to without null
     * checks.
     */
    public List<String> articleIds = new ArrayList<String>();
    public List<String> articleTitles = new ArrayList<String>();
    public List<SectionBrief> section = new ArrayList<>();
    public List<UserSectionArticle> userSectionArticles = new ArrayList<>();
}
