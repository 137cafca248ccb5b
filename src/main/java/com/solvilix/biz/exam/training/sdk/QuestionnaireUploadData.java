/*
 * Answers to upload, each pairing a question id with the chosen choice ids; choiceIds starts as an
 * empty ArrayList, so it can be appended to without a null check.
 */
package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传问卷的结构
 *
 */

@Keep
public class QuestionnaireUploadData {
    public List<UserQuestion> userQuestions;

    @Keep
    public static class UserQuestion {
        public String questionId;
        public List<String> choiceIds = new ArrayList<>();
    }
}
