package com.solvilix.biz.elevator.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * The answers sent for a project's questions: the chosen choices, or the blanks' answers.
 */
public class UserProjectUploadData extends Model {

    public List<UserQuestionUploadData> userQuestions;

    public static class UserQuestionUploadData extends Model {
        public String questionId;
        public List<String> choiceIds;
        public List<String> answers;
    }
}
