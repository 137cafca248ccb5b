/*
 * Wraps one grammar multiple-choice question together with the user's answer records and turns
 * them into display values. The inherited userQuestions decides everything on the answer side:
 * null means unanswered, and each answer accessor then returns -1, empty text or an empty list.
 * Options are labelled by position. The chosen and right answers are found by matching choice ids
 * back to positions in question.choices.
 */
package com.solvilix.biz.elevator.task.grammar.answer;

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
 * 语法选择题
 */
public class ChoiceQuestion extends QuestionTask {

    public ChoiceQuestion(Project project, Section section, Question question) {
        super(project, section, question);
    }

    /**
     * Any non-null list counts as answered, even an empty one.
     */
    @Override
    public boolean isFinished() {
        return userQuestions != null;
    }

    /**
     * Letters follow list order: three choices give ("A.", c0), ("B.", c1), ("C.", c2).
     */
    public List<Pair<String, String>> getChoiceOptions() {
        List<Pair<String, String>> result = new ArrayList<>();
        char letter = 'A';
        for (Question.Choice choice : question.choices) {
            result.add(new Pair<>(String.format("%c.", letter), choice.content));
            letter++;
        }
        return result;
    }

    public String getQuestionContent() {
        return question.content;
    }

    /**
     * Only the first chosen id is matched. The result is its position in question.choices, or -1
     * when unanswered, when getUserQuestion is null, or when no choice has that id.
     */
    public int getChosenIndex() {
        if (userQuestions == null) {
            return -1;
        }
        if (getUserQuestion() != null) {
            String chosenId = getUserQuestion().choiceIds.get(0);
            for (int i = 0; i < question.choices.size(); i++) {
                if (TextUtils.equals(question.choices.get(i).id, chosenId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same lookup as getChosenIndex, but with the first right choice id.
     */
    public int getRightIndex() {
        if (userQuestions == null) {
            return -1;
        }
        if (getUserQuestion() != null) {
            String chosenId = getUserQuestion().rightChoiceIds.get(0);
            for (int i = 0; i < question.choices.size(); i++) {
                if (TextUtils.equals(question.choices.get(i).id, chosenId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Turns the right position into a letter, e.g. 2 gives "C", while -1 gives an empty string.
     */
    public String getRightLetter() {
        int rightIndex = getRightIndex();
        if (rightIndex < 0) {
            return "";
        }
        return "" + (char) ('A' + rightIndex);
    }

    /**
     * Collects the analysis texts of every user question whose id matches, in order, joined by
     * newlines, e.g. "a" and "b" give "a\nb".
     */
    public String getAnalysis() {
        List<String> analysis = new ArrayList<>();
        if (userQuestions == null || userQuestions.isEmpty()) {
            return "";
        } else {
            for (UserProject.UserQuestion userQuestion : userQuestions) {
                if (StringUtils.equals(question.id, userQuestion.questionId)) {
                    for (UserProject.Analysis item : userQuestion.analysiss) {
                        analysis.add(item.content);
                    }
                }
            }
        }
        return TextUtils.join("\n", analysis);
    }

    /**
     * Returns the first matching user question's own notes list, not a copy, so callers that edit
     * it change the question's notes. With no match it returns a new empty list.
     */
    public List<QuestionNotes> getNotes() {
        if (userQuestions == null || userQuestions.isEmpty()) {
            return new ArrayList<>();
        } else {
            for (UserProject.UserQuestion userQuestion : userQuestions) {
                if (StringUtils.equals(question.id, userQuestion.questionId)) {
                    return userQuestion.notes;
                }
            }
        }
        return new ArrayList<>();
    }
}
