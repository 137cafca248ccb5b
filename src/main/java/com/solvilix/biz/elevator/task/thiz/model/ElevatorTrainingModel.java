/*
 * Declares what the elevator training screen needs from its model: Observable-returning calls for
 * the exercise, scores, project upload, notes, votes and study-room posts, along with local
 * progress caching, stored flags and training-time tracing.
 */
package com.solvilix.biz.elevator.task.thiz.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.QuestionProjectWrapper;
import com.solvilix.biz.elevator.sdk.TaskScore;
import com.solvilix.biz.elevator.sdk.TrainingExercise;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.task.thiz.data.cache.CacheRefresher;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;
import com.solvilix.biz.model.User;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;

import java.util.List;

import rx.Observable;

public interface ElevatorTrainingModel extends UserMvpModel {

    Observable<TrainingExercise> fetchTrainingExercise(QuestionProjectWrapper wrapper);

    /**
     * In ElevatorTrainingModelImpl this reads the cached file on subscription and emits null when
     * there is none.
     */
    Observable<ProgressData> getProgress(String id, int index);

    /**
     * saveScore sends collection ids and submitScore sends task result ids; both yield the
     * resulting TaskScore.
     */
    Observable<TaskScore> saveScore(String collectIds, long language, List<String> customs);

    Observable<TaskScore> submitScore(String resultIds, long language, List<String> customs);

    Observable<UserProject> uploadProject(String projectId, UserProjectUploadData uploadData);

    Observable<QuestionNotes> createNotes(String questionId, String content, String title);

    Observable<QuestionNotes> updateNotes(String noteId, String content);

    Observable<JsonElement> createVote(String noteId, final int vote);

    Observable<JsonElement> deleteVote(String noteId);

    Observable<UserProject> attachUserInfo(final UserProject userProject);

    Observable<JsonElement> reportNotes(String noteId);

    boolean hasProgress(String id, int index);

    void downloadAudio(TrainingExercise data);

    void saveProgress(String id, int index, ProgressData data);

    void clearProgress(String id, int index);

    /**
     * Kept per project; it reads true until set to false, and resetFirstPopProgress makes it read
     * true again.
     */
    boolean isFirstPopProgress(String projectId);

    void setFirstPopProgress(String projectId, boolean first);

    void resetFirstPopProgress(String projectId);

    /**
     * Returns true when no cache write is running, and then the listener is not kept and gets no
     * callbacks; false means it was attached and told busy.
     */
    boolean registerCacheListener(CacheRefresher.RefreshListener listener);

    User getCurrentUser();

    /**
     * One flag shared by every project, false until first set.
     */
    boolean isFinishedFirstQuestion();

    void setFinishedFirstQuestion(boolean finished);

    long getTrainingTime();

    void pauseTraining();

    void startTraining(String traceId, String sectionId, String pageId, String request, boolean hasStarted, float offset);

    void launchTraining(String sectionId, int offset);

    Observable<StudyRoomPostContent> postToStudyRoom(final String topics, final String content);
}
