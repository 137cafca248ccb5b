/*
 * Questionnaire tree: sections hold questions, and questions hold choices. userProject holds the
 * user's own answers, one UserQuestion per answered item, each pointing at a Question through
 * questionId.
 */
package com.solvilix.biz.exam.training.sdk;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Questionnaire {
    /** 问卷介绍 */
    public String description;
    public List<Section> sections;
    /** 用户个人的问卷信息 */
    public UserProject userProject;
    @Keep
    public static class Section {
        public String id;
        public String content;
        public List<Question> questions;
    }

    @Keep
    public static class Question {
        public String id;
        public String content; //题目
        public List<Choice> choices; //选项
    }

    @Keep
    public static class Choice {
        public String id;
        public String content;
    }

    @Keep
    public static class UserProject {
        public String id;
        public List<UserQuestion> userQuestions;
    }

    @Keep
    public static class UserQuestion {
        public String id;
        public String questionId; //题目对应id
        /**
         * Both this list and rightChoiceIds hold Choice.id values belonging to the question named
         * by questionId.
         */
        public List<String> choiceIds; //用户选择的答案
        public List<String> rightChoiceIds; //正确答案
        public List<String> notes; //用户对每题做的note,字符串数组
    }
}
