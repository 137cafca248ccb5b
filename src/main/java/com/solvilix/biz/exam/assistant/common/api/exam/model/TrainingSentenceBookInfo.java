/*
 * Sentence exercise book details returned by fetchExerciseSentenceBookInfo.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

public class TrainingSentenceBookInfo extends Model {
    public String title;
    public String bigCoverUrl;
    public String description;
    /**
     * Per-user state; isFinished is reached only through this nested object, unlike the top-level
     * flag in TrainingBookInfo.
     */
    public ExerciseBookUserInfo userInfo;

    public static class ExerciseBookUserInfo extends Model {
        public boolean isFinished;
    }
}
