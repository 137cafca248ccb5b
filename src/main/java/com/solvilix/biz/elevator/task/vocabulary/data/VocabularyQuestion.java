/*
 * Wraps one multiple-choice vocabulary question together with its project and section, and reads
 * display data from it. Choices are lettered from A. Once the inherited user answers are attached,
 * it also gives the chosen and right choice positions, the right letter, the analysis text and the
 * notes. Positions are found by matching choice ids from the user's answer against the question's
 * choices. A question counts as finished as soon as any answer list is attached.
 */
package com.solvilix.biz.elevator.task.vocabulary.data;

import android.text.TextUtils;
import android.util.Pair;

import com.solvilix.biz.elevator.sdk.Project;
import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.task.thiz.data.QuestionTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 词汇训练的题目数据
 */

public class VocabularyQuestion extends QuestionTask {

    public VocabularyQuestion(Project project, Section section, Question question) {
        super(project, section, question);
    }

    // 获得题目内容
    public String getQuestionContent() {
        return question.content;
    }

    // 获得每个选项标记 A
    public List<Pair<String, String>> getLabeledChoices() {
        // Labels choices in list order starting from 'A'. For example, three choices give "A.",
        // "B." and "C.", each paired with its content.
        List<Pair<String, String>> labeledChoices = new ArrayList<>();
        char choiceSign = 'A';
        for (Question.Choice choice : question.choices) {
            labeledChoices.add(new Pair<>(String.format("%s.", choiceSign), choice.content));
            choiceSign++;
        }
        return labeledChoices;
    }

    /**
     * 获得用户选择选项索引
     * @return -1：用户没有选
     */
    public int getChosenIndex() {
        // Returns -1 when no answers are attached or when getUserQuestion gives null.
        if (this.userQuestions == null) {
            return -1;
        }
        if (getUserQuestion() == null) {
            return -1;
        }
        // Only the first chosen id is considered. If it matches the third choice's id the result
        // is 2, and if it matches no choice the result is -1.
        String chosenChoiceId = getUserQuestion().choiceIds.get(0);
        for (int i = 0; i < question.choices.size(); i++) {
            if (TextUtils.equals(question.choices.get(i).id, chosenChoiceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取正确答案选项索引
     * @return -1 代表获取题目失败
     */
    public int getRightIndex() {
        if (this.userQuestions == null) {
            return -1;
        }
        if (getUserQuestion() == null) {
            return -1;
        }
        // Uses the same lookup as getChosenIndex, but with the first right choice id.
        String rightChoiceId = getUserQuestion().rightChoiceIds.get(0);
        for (int i = 0; i < question.choices.size(); i++) {
            if (TextUtils.equals(question.choices.get(i).id, rightChoiceId)) {
                return i;
            }
        }
        return -1;
    }

    // 获取正确选项的 A B C D 字母
    public String getRightLetter() {
        int rightIndex = getRightIndex();
        if (rightIndex < 0) {
            return "";
        }
        // Index 1 gives "B", and a negative index gives an empty string.
        return "" + (char) ('A' + rightIndex);
    }

    // 获取题目的解析
    public String getAnalysisText() {
        List<String> analysisTexts = new ArrayList<>();
        // Joins the analysis content of every answer whose question id matches, one per line. With
        // no attached answers the result is empty.
        if (userQuestions != null && !userQuestions.isEmpty()) {
            for (UserProject.UserQuestion userQuestion : userQuestions) {
                if (StringUtils.equals(question.id, userQuestion.questionId)) {
                    // 找到对应的题目
                    for (UserProject.Analysis analysis : userQuestion.analysiss) {
                        analysisTexts.add(analysis.content);
                    }
                }
            }
            return TextUtils.join("\n", analysisTexts);
        } else {
            return "";
        }
    }

    public String getExplanation() {
        // The explanation is the section's content, so every question in that section shows the
        // same text.
        return section.content;
    }

    public List<QuestionNotes> getNotes() {
        // Returns the first matching answer's notes list itself, so callers that add or remove
        // entries change the stored notes. When nothing matches, a new empty list is returned.
        if (userQuestions != null && !userQuestions.isEmpty()) {
            for (UserProject.UserQuestion userQuestion : userQuestions) {
                if (StringUtils.equals(question.id, userQuestion.questionId)) {
                    return userQuestion.notes;
                }
            }
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isFinished() {
        // Attaching answers, even an empty list, is enough to count as finished.
        return userQuestions != null;
    }
}
