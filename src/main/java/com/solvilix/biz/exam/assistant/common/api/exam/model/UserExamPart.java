/*
 * The user's record for one exam part, returned by updateUserExamPart and nested in ExamPart. It
 * holds scores, progress, mock state and the answers given in mock runs.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class UserExamPart extends Model {
    public String id;
    public String examId;
    public String userId;
    public float score;
    public float progress;
    public int numMockCorrect;
    /**
     * The value that ExamAssistantClient sends as mock_status in its PUT body.
     */
    public int mockStatus;
    public int mockRank;
    public float mockScore;
    public int numMockQuestions;
    public List<UserMockAnswer> mockAnswers;

    /**
     * Answers grouped by the section article they belong to.
     */
    public static class UserMockAnswer extends Model {
        public String sectionArticleId;
        public List<Answer> answer;
    }

    public static class Answer extends Model {
        public String id;
        public List<String> answer;
        public List<String> choiceIds;
        public String questionId;
    }
}
