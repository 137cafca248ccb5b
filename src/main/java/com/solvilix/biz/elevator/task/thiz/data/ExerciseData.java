/*
 * Pairs a training exercise with its saved progress and looks up the exercise's projects and
 * sections by id.
 */
package com.solvilix.biz.elevator.task.thiz.data;

import android.text.TextUtils;

import com.solvilix.biz.elevator.sdk.Project;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.TrainingExercise;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;

public class ExerciseData {
    private TrainingExercise exercise;
    private ProgressData progress;

    public ExerciseData(TrainingExercise exercise, ProgressData progress) {
        this.exercise = exercise;
        this.progress = progress;
    }

    public TrainingExercise getExercise() {
        return exercise;
    }

    /**
     * Scans exercise.projects linearly and returns the first project whose id matches, or null if
     * none does. TextUtils.equals treats two nulls as equal, so a null id matches a project whose
     * id is null.
     */
    public Project getProject(String projectId) {
        Project project = null;
        for (Project p : exercise.projects) {
            if (TextUtils.equals(projectId, p.id)) {
                project = p;
                break;
            }
        }
        return project;
    }

    /**
     * Performs the same first-match-or-null lookup over exercise.sections.
     */
    public Section getSection(String sectionId) {
        Section result = null;
        for (Section s : exercise.sections) {
            if (TextUtils.equals(sectionId, s.id)) {
                result = s;
                break;
            }
        }
        return result;
    }

    public ProgressData getProgress() {
        return progress;
    }
}
