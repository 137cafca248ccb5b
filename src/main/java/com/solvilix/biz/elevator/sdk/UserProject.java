package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * The user's answers to a project's questions, as judged by the server: the right choices and
 * answers, the analyses and the notes of each question.
 */
public class UserProject extends Model {

    public String id;
    public String userId;
    public UserSection userSection;

    public static class UserSection extends Model {
        public List<UserQuestion> userQuestions;
    }

    public static class UserQuestion extends Model {
        public String questionId;
        public List<String> choiceIds;
        public List<String> rightChoiceIds;
        public List<String> answers;
        public List<String> rightAnswers;
        public List<Analysis> analysiss;
        public List<QuestionNotes> notes;
    }

    public static class Analysis extends Model {
        public String content;
    }
}
