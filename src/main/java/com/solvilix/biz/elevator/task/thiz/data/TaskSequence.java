/*
 * Walks an ordered list of task steps with a cursor that starts at -1, before the first step.
 * Moving forward records each question's id once in answeredIds. Word-list steps are removed from
 * the list as the cursor leaves them, so each is shown only once. The current question can also be
 * turned into upload data for a chosen answer.
 */
package com.solvilix.biz.elevator.task.thiz.data;

import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.task.summary.data.WordListData;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskSequence {
    protected List<TaskItem> items = new ArrayList<>();
    protected List<String> answeredIds = new ArrayList<>();
    protected List<QuestionCache> caches = new ArrayList<>();
    /**
     * A value of -1 means not started. getCurrent returns null for any index outside the list,
     * including -1 and one past the end.
     */
    protected int index = -1;

    /**
     * A word-list step is removed instead of stepped past, and the items after it shift down, so
     * the same index now holds the next step. Example: items [W, Q1] at index 0 become [Q1] at
     * index 0. From -1, the cursor simply moves to 0.
     */
    public TaskItem moveNext() {
        TaskItem current = getCurrent();
        if (current != null) {
            if (current instanceof WordListData) {
                items.remove(current);
            } else if (current instanceof QuestionTask) {
                String questionId = QuestionTask.class.cast(current).getQuestion().id;
                if (!answeredIds.contains(questionId)) {
                    answeredIds.add(questionId);
                }
                index ++;
            }
        } else {
            index ++;
        }
        return getCurrent();
    }

    /**
     * Removes a word-list step before decrementing. Example: items [Q0, W, Q1] at index 1 become
     * [Q0, Q1] at index 0, and Q0 is returned.
     */
    public TaskItem movePrevious() {
        TaskItem current = getCurrent();
        if (current instanceof WordListData) {
            items.remove(current);
        }
        index --;
        return getCurrent();
    }

    public TaskItem getCurrent() {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public int countUnfinished() {
        int count = 0;
        for (TaskItem item : items) {
            if (item instanceof QuestionTask && !item.isFinished()) {
                count ++;
            }
        }
        return count;
    }

    public int countQuestions() {
        int count = 0;
        for (TaskItem item : items) {
            if (item instanceof QuestionTask) {
                count ++;
            }
        }
        return count;
    }

    /**
     * Returns false for an empty list, since -1 < -1 fails, and also when the cursor is on the
     * last item.
     */
    public boolean hasNext() {
        return index < items.size() - 1;
    }

    /**
     * Returns the section id of the current question, or null when the current step is not a
     * question.
     */
    public String getCurrentProjectId() {
        TaskItem item = getCurrent();
        if (item != null && item instanceof QuestionTask) {
            Section s = QuestionTask.class.cast(item).section;
            return s.id;
        }
        return null;
    }

    /**
     * The parameter is a choice position, not the cursor. It returns one user question holding
     * that choice's content and id, or null when the current step is not a question or the
     * position falls outside 0 to choices.size() - 1.
     */
    public UserProjectUploadData buildUploadData(int index) {
        TaskItem item = getCurrent();
        if (item != null && item instanceof QuestionTask) {
            UserProjectUploadData data = new UserProjectUploadData();
            data.userQuestions = new ArrayList<>();
            UserProjectUploadData.UserQuestionUploadData d = new UserProjectUploadData.UserQuestionUploadData();
            List<Question.Choice> choices = QuestionTask.class.cast(item).question.choices;
            if (index >= 0 && index <= choices.size() - 1) {
                Question.Choice choice = choices.get(index);
                d.answers = new ArrayList<>();
                d.answers.add(choice.content);
                d.choiceIds = new ArrayList<>();
                d.choiceIds.add(choice.id);
                d.questionId = choice.questionId;
                data.userQuestions.add(d);
            } else {
                data = null;
            }
            return data;
        }
        return null;
    }

    /**
     * Returns the live list, so callers see, and can change, the sequence's own record.
     */
    public List<String> getAnsweredIds() {
        return answeredIds;
    }

    public List<QuestionCache> getCaches() {
        return caches;
    }

    /**
     * Unlike moveNext, this appends without checking whether the id is already present.
     */
    public void addAnsweredId(String questionId) {
        answeredIds.add(questionId);
    }
}
