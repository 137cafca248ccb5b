/*
 * Wraps a Retrofit-created ElevatorApi proxy in a lazily built, process-wide singleton and exposes
 * Observables for training, task, collection, note and vote requests. Each public method forwards
 * to the matching ElevatorApi call and passes that Observable through handleResponseObservable,
 * inherited from BaseApiService, before returning it. The two commit methods build a map body
 * holding elapsed seconds, question ids and a fixed version of 2. The two detail fetches also send
 * version 2 as a call argument.
 */
package com.solvilix.biz.elevator.common.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.common.api.client.BaseApiService;
import com.solvilix.biz.elevator.sdk.CheckinStatus;
import com.solvilix.biz.elevator.sdk.CollectionDetail;
import com.solvilix.biz.elevator.sdk.PartInfo;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.QuestionProjectWrapper;
import com.solvilix.biz.elevator.sdk.TaskDetail;
import com.solvilix.biz.elevator.sdk.TaskScore;
import com.solvilix.biz.elevator.sdk.Training;
import com.solvilix.biz.elevator.sdk.TrainingExercise;
import com.solvilix.biz.elevator.sdk.TrainingStat;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.sdk.WithDrawal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ElevatorTaskApi extends BaseApiService {

    private ElevatorApi api;
    /**
     * The field must be volatile for the double-checked locking in getInstance, so other threads
     * never see a reference to a partly constructed instance.
     */
    private static volatile ElevatorTaskApi instance;

    private ElevatorTaskApi(ElevatorApi api) {
        this.api = api;
    }

    /**
     * Only the first call uses the context, to get SBClient's client and create the proxy. Later
     * calls ignore their context and return the same object.
     */
    public static ElevatorTaskApi getInstance(Context context) {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ElevatorTaskApi.class) {
                if (instance == null) {
                    instance = new ElevatorTaskApi(
                        SBClient.getInstance(context).getClient().create(ElevatorApi.class));
                }
            }
        }
        return instance;
    }

    public Observable<Training> fetchCurrentTraining(String trainingId) {
        return handleResponseObservable(api.fetchCurrentTraining(trainingId));
    }

    public Observable<List<PartInfo>> fetchPartsInfo(String trainingId) {
        return handleResponseObservable(api.fetchPartsInfo(trainingId));
    }

    public Observable<TrainingStat> fetchTrainingStat(String trainingId) {
        return handleResponseObservable(api.fetchTrainingStat(trainingId));
    }

    public Observable<CheckinStatus> fetchCheckinStatus(String trainingId) {
        return handleResponseObservable(api.fetchCheckinStatus(trainingId));
    }

    /**
     * The body uses the same three keys as commitCollections, and only the ElevatorApi endpoint
     * differs. checkInIds goes out under the key question_ids, and secondUsed is stored boxed as a
     * Long.
     */
    public Observable<TaskScore> commitTask(String taskId, long secondUsed, List<String> checkInIds) {
        Map<String, Object> taskInfo = new HashMap<>();
        taskInfo.put("second_used", secondUsed);
        taskInfo.put("question_ids", checkInIds);
        taskInfo.put("version", 2);
        return handleResponseObservable(api.commitTask(taskId, taskInfo));
    }

    public Observable<TaskScore> commitCollections(String taskId, long secondUsed,
                                            List<String> questionIds) {
        Map<String, Object> collectionInfo = new HashMap<>();
        collectionInfo.put("second_used", secondUsed);
        collectionInfo.put("question_ids", questionIds);
        collectionInfo.put("version", 2);
        return handleResponseObservable(api.commitCollections(taskId, collectionInfo));
    }

    public Observable<WithDrawal> fetchWithDrawalInfo() {
        return handleResponseObservable(api.fetchWithDrawalInfo());
    }

    /**
     * The version is pinned to 2 here, matching the version put into the commit bodies.
     */
    public Observable<TaskDetail> fetchTaskDetail(String id) {
        return handleResponseObservable(api.fetchTaskDetail(id, 2));
    }

    public Observable<CollectionDetail> fetchCollectionDetail(String id) {
        return handleResponseObservable(api.fetchCollectionDetail(id, 2));
    }

    public Observable<TrainingExercise> fetchQuestionExercise(QuestionProjectWrapper wrapper) {
        return handleResponseObservable(api.fetchQuestionExercise(wrapper));
    }

    public Observable<UserProject> uploadUserSection(String userProjectId, UserProjectUploadData uploadData) {
        return handleResponseObservable(api.uploadUserSection(userProjectId, uploadData));
    }

    public Observable<QuestionNotes> createNotes(String questionId, String content, String title) {
        return handleResponseObservable(api.createNotes(questionId, content, title));
    }

    public Observable<QuestionNotes> updateNotes(String noteId, String content) {
        return handleResponseObservable(api.updateNotes(noteId, content));
    }

    /**
     * voteValue is forwarded unchanged. The result stays a raw JsonElement, so the caller has to
     * interpret its shape.
     */
    public Observable<JsonElement> createVote(String noteId, int voteValue) {
        return handleResponseObservable(api.createVote(noteId, voteValue));
    }

    public Observable<JsonElement> deleteVote(String noteId) {
        return handleResponseObservable(api.deleteVote(noteId));
    }

    public Observable<JsonElement> reportNotes(String noteId) {
        return handleResponseObservable(api.reportNotes(noteId));
    }

}
