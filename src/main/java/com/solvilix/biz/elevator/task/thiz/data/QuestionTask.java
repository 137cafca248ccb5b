/*
 * Base for task steps that each present one question from a project section. It matches that
 * question to the user's saved answers once setUserQuestions supplies them.
 */
package com.solvilix.biz.elevator.task.thiz.data;

import android.text.TextUtils;

import com.solvilix.biz.elevator.sdk.Project;
import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.UserProject;

import java.util.List;

public abstract class QuestionTask extends TaskItem {
    protected Project project;
    protected Section section;
    protected Question question;
    protected List<UserProject.UserQuestion> userQuestions;

    public Question getQuestion() {
        return question;
    }

    public QuestionTask(Project project, Section section, Question question) {
        this.project = project;
        this.section = section;
        this.question = question;
    }

    public void setUserQuestions(List<UserProject.UserQuestion> userQuestions) {
        this.userQuestions = userQuestions;
    }

    /**
     * Returns the first user record whose questionId equals this question's id. It returns null
     * when no list was set or nothing matches, and it scans the list on every call.
     */
    public UserProject.UserQuestion getUserQuestion() {
        if (userQuestions != null) {
            String questionId = question.id;
            for (UserProject.UserQuestion q : userQuestions) {
                if (TextUtils.equals(questionId, q.questionId)) {
                    return q;
                }
            }
        }
        return null;
    }

    /**
     * Reads the description from the section, not the question, so all questions of one section
     * share it.
     */
    public String getDescription() {
        return section.description;
    }
}
