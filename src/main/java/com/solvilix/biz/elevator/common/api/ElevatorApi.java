/*
 * Declares the elevator training's Retrofit endpoints, each an RxJava Observable of an SBResponse
 * envelope. The training reads are keyed by training id and are zipped together by the home
 * screen. Tasks and collections are fetched with a version query and committed with a free-form
 * map body, both returning a TaskScore. The rest serve the exercise flow: fetching questions by
 * saved progress, uploading a section's answers for judging, and creating, editing, voting on and
 * reporting notes.
 */
package com.solvilix.biz.elevator.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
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

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The elevator training's endpoints (rest host, SBResponse envelope), behind ElevatorTaskApi.
 */
public interface ElevatorApi {

    /**
     * The training's title and level, read by the home screen for its title.
     */
    @GET("api/v1/elevator/trainings/{training_id}/")
    Observable<SBResponse<Training>> fetchCurrentTraining(@Path("training_id") String trainingId);

    /**
     * The training's stages in display order, each with its tasks and review collection.
     */
    @GET("api/v1/elevator/trainings/{training_id}/parts/")
    Observable<SBResponse<List<PartInfo>>> fetchPartsInfo(@Path("training_id") String trainingId);

    @GET("api/v1/elevator/trainings/{training_id}/stat/")
    Observable<SBResponse<TrainingStat>> fetchTrainingStat(@Path("training_id") String trainingId);

    @GET("api/v1/elevator/trainings/{training_id}/checkin/")
    Observable<SBResponse<CheckinStatus>> fetchCheckinStatus(@Path("training_id") String trainingId);

    /**
     * The map body is sent as JSON as built; no field names are fixed here.
     */
    @POST("api/v1/elevator/tasks/{task_id}/commit/")
    Observable<SBResponse<TaskScore>> commitTask(@Path("task_id") String taskId, @Body Map<String, Object> taskInfo);

    /**
     * Same shape as commitTask, but for a stage's review collection (stage type 2).
     */
    @POST("api/v1/elevator/collections/{collection_id}/commit/")
    Observable<SBResponse<TaskScore>> commitCollections(@Path("collection_id") String collectionId,
                                                        @Body Map<String, Object> collectionInfo);

    @GET("api/v1/elevator/withdrawal/")
    Observable<SBResponse<WithDrawal>> fetchWithDrawalInfo();

    /**
     * The version is sent as a query parameter next to the path id.
     */
    @GET("api/v1/elevator/tasks/{task_id}/")
    Observable<SBResponse<TaskDetail>> fetchTaskDetail(@Path("task_id") String taskId, @Query("version") int version);

    @GET("api/v1/elevator/collections/{collection_id}/")
    Observable<SBResponse<CollectionDetail>> fetchCollectionDetail(@Path("collection_id") String collectionId,
                                                                 @Query("version") int version);

    /**
     * Posts the cached question list and receives the exercise those questions belong to.
     */
    @POST("api/v1/elevator/exercise/")
    Observable<SBResponse<TrainingExercise>> fetchQuestionExercise(@Body QuestionProjectWrapper wrapper);

    /**
     * Sends one section's chosen choices or blank answers and gets the server's judged UserProject
     * back.
     */
    @POST("api/v1/elevator/sections/{section_id}/user_section/")
    Observable<SBResponse<UserProject>> uploadUserSection(@Path("section_id") String sectionId,
                                                          @Body UserProjectUploadData uploadData);

    /**
     * Form-encoded, so the three values travel as fields rather than a JSON body.
     */
    @FormUrlEncoded
    @POST("api/v1/elevator/notes/")
    Observable<SBResponse<QuestionNotes>> createNotes(@Field("question_id") String questionId,
                                                      @Field("content") String content, @Field("title") String title);

    @FormUrlEncoded
    @PUT("api/v1/elevator/notes/{note_id}/")
    Observable<SBResponse<QuestionNotes>> updateNotes(@Path("note_id") String noteId, @Field("content") String content);

    /**
     * The vote goes as an int form field; deleteVote removes it again.
     */
    @FormUrlEncoded
    @POST("api/v1/elevator/notes/{note_id}/vote/")
    Observable<SBResponse<JsonElement>> createVote(@Path("note_id") String noteId, @Field("vote") int vote);

    @DELETE("api/v1/elevator/notes/{note_id}/vote/")
    Observable<SBResponse<JsonElement>> deleteVote(@Path("note_id") String noteId);

    /**
     * A report sends nothing but the note id in the path.
     */
    @POST("api/v1/elevator/notes/{note_id}/report/")
    Observable<SBResponse<JsonElement>> reportNotes(@Path("note_id") String noteId);
}
