/*
 * Fills the inherited task sequence from exercise data: one ChoiceQuestion and one QuestionCache
 * per exercise question, in exercise order. When there is saved progress, the finished ids become
 * answered ids and the items are narrowed to unfinished questions, while caches keep every
 * question. For example, questions q1, q2, q3 with q2 finished leave items q1, q3, three caches
 * and answered ids [q2].
 */
package com.solvilix.biz.elevator.task.grammar.answer;

import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.task.thiz.data.ExerciseData;
import com.solvilix.biz.elevator.task.thiz.data.TaskItem;
import com.solvilix.biz.elevator.task.thiz.data.TaskSequence;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;

import java.util.ArrayList;

public class QuestionLoader extends TaskSequence {

    public void load(ExerciseData exerciseData, boolean isRefresh) {
        // Clearing first makes a repeated load replace the earlier state rather than append to it.
        items.clear();
        caches.clear();
        answeredIds.clear();
        for (Question question : exerciseData.getExercise().questions) {
            ChoiceQuestion choiceQuestion = new ChoiceQuestion(exerciseData.getProject(question.projectId),
                    exerciseData.getSection(question.sectionId), question);
            items.add(choiceQuestion);
            QuestionCache questionCache = new QuestionCache();
            questionCache.projectId = question.projectId;
            questionCache.questionId = question.id;
            caches.add(questionCache);
        }

        if (exerciseData.getProgress() != null) {
            answeredIds.addAll(exerciseData.getProgress().finishedQuestionIds);
            filterFinished(exerciseData);
        }
    }

    // 只保留尚未完成的题目
    private void filterFinished(ExerciseData exerciseData) {
        ArrayList<TaskItem> unfinished = new ArrayList<>();
        ProgressData progressData = exerciseData.getProgress();
        for (TaskItem item : items) {
            // The cast holds because load adds only ChoiceQuestion items.
            if (!progressData.finishedQuestionIds.contains(ChoiceQuestion.class.cast(item).getQuestion().id)) {
                unfinished.add(item);
            }
        }
        items = unfinished;
    }
}
