/*
 * Implements the training model by forwarding network calls to ElevatorTaskApi, the account
 * service and the study-room service, each returning an Observable the caller subscribes to.
 * Progress is written through a ProgressCacheWriter owned by this instance, while reads go
 * straight to the shared ProgressCache. Flags live in shared preferences through SpUtils, exercise
 * audio goes to the downloader as one batch, and timing and finish events go to
 * ElevatorTraceLogger. attachUserInfo joins the note authors of a project with their account
 * profiles.
 */
package com.solvilix.biz.elevator.task.thiz.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.user.UserInfo;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.elevator.common.api.ElevatorTaskApi;
import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.QuestionProjectWrapper;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.TaskScore;
import com.solvilix.biz.elevator.sdk.Training;
import com.solvilix.biz.elevator.sdk.TrainingExercise;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.task.thiz.data.cache.CacheRefresher;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressCache;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressCacheWriter;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;
import com.solvilix.biz.elevator.tracking.ElevatorTraceLogger;
import com.solvilix.biz.model.User;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.tools.downloader.DownloadTask;
import com.solvilix.tools.downloader.DownloadTasks;
import com.solvilix.util.FileUtils;
import com.solvilix.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ElevatorTrainingModelImpl extends SBMvpModel implements ElevatorTrainingModel {
    /**
     * Study-room id stored by postToStudyRoom the first time a lookup gives level 1 or 2, then
     * reused on later posts.
     */
    private static final String KEY_ELEVATOR_ROOM_ID = "elevator_key_room_id";
    private static final String KEY_FINISHED_FIRST_QUESTION = "is_finish_first_question";
    /**
     * Format key with one slot for the project id, so project p1 uses is_first_pop_progress_p1.
     */
    private static final String KEY_FIRST_POP_PROGRESS = "is_first_pop_progress_%s";
    private static final String DIR_AUDIO = "elevator";

    /**
     * Saves and deletes go through this queued writer; reads and existence checks use the
     * ProgressCache singleton directly on the caller's thread.
     */
    private ProgressCacheWriter cache;
    /**
     * Measures time spent in this activity; getTrainingTime reads it and pauseTraining resets it.
     */
    private ElevatorTraceLogger.ActivityTimer helper;
    private Context context;

    /**
     * Each model builds its own writer, with its own queue and background thread, over the one
     * shared ProgressCache; writes from two models are ordered only by that cache's lock.
     */
    public ElevatorTrainingModelImpl(Activity activity) {
        this.context = activity;
        this.cache = new ProgressCacheWriter(activity);
        this.helper = new ElevatorTraceLogger.ActivityTimer(activity);
    }

    /**
     * These ElevatorTaskApi pass-throughs add nothing of their own, so threading and errors are
     * whatever that API's Observable gives.
     */
    @Override
    public Observable<TrainingExercise> fetchTrainingExercise(QuestionProjectWrapper questionProjectWrapper) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).fetchQuestionExercise(questionProjectWrapper);
    }

    @Override
    public Observable<ProgressData> getProgress(final String id, final int index) {
        // Nothing is read until subscription, and the read then runs on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((Subscriber) o);
            }

            public void emit(Subscriber<? super ProgressData> subscriber) {
                ProgressCache cache = ProgressCache.getInstance(AppContextHolder.getContext());
                // Reads the file directly rather than through the writer, so a save still queued
                // is not seen; a missing file yields null, not an error.
                if (cache.exists(id, index)) {
                    subscriber.onNext(cache.load(id, index));
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<TaskScore> saveScore(String collectIds, long language, List<String> customs) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).commitCollections(collectIds, language, customs);
    }

    @Override
    public Observable<TaskScore> submitScore(String resultIds, long language, List<String> customs) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).commitTask(resultIds, language, customs);
    }

    @Override
    public Observable<UserProject> uploadProject(String projectId, UserProjectUploadData uploadData) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).uploadUserSection(projectId, uploadData);
    }

    @Override
    public Observable<QuestionNotes> createNotes(String questionId, String content, String title) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).createNotes(questionId, content, title);
    }

    @Override
    public Observable<QuestionNotes> updateNotes(String noteId, String content) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).updateNotes(noteId, content);
    }

    @Override
    public Observable<JsonElement> createVote(String noteId, final int vote) {
        // The result is raw JSON.
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).createVote(noteId, vote);
    }

    @Override
    public Observable<JsonElement> deleteVote(String noteId) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).deleteVote(noteId);
    }

    @Override
    public Observable<JsonElement> reportNotes(String noteId) {
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).reportNotes(noteId);
    }

    /**
     * Public but not part of the interface; ids is a comma-separated list like the one
     * attachUserInfo builds.
     */
    public Observable<List<UserInfo>> fetchUserInfos(String ids) {
        return ServiceRegistry
                .getInstance()
                .get(AccountSdk.class)
                .getUserInfos(AppContextHolder.getContext(), ids);
    }

    @Override
    public Observable<StudyRoomPostContent> postToStudyRoom(final String topics, final String content) {
        final StudyRoomService studyRoomService = ServiceRegistry.getInstance().get(StudyRoomService.class);
        // A room id stored earlier wins: the post goes straight there and the current-training
        // lookup is skipped.
        if (StringUtils.isNotBlank(SpUtils.getString(AppContextHolder.getContext(), KEY_ELEVATOR_ROOM_ID, ""))) {
            return studyRoomService.publishPost(AppContextHolder.getContext(), "", content, null, null, SpUtils.getString(AppContextHolder.getContext(), KEY_ELEVATOR_ROOM_ID, ""));
        }

        // Otherwise topics serves only to fetch the current training, whose level decides the
        // room.
        return ElevatorTaskApi.getInstance(AppContextHolder.getContext()).fetchCurrentTraining(topics)
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        Training training = (Training) o;
                        Observable postRoom;
                        // Level 1 and level 2 each map to a fixed room id that is stored before
                        // posting, so later calls take the shortcut above. A null training or any
                        // other level stores nothing and emits null instead of posting.
                        if (training == null) {
                            postRoom = Observable.just(null);
                        } else if (training.level == 1) {
                            SpUtils.putString(AppContextHolder.getContext(), KEY_ELEVATOR_ROOM_ID, "lcnsc");
                            postRoom = studyRoomService.publishPost(AppContextHolder.getContext(), "", content, null, null, "lcnsc");
                        } else if (training.level == 2) {
                            SpUtils.putString(AppContextHolder.getContext(), KEY_ELEVATOR_ROOM_ID, "bqydkq");
                            postRoom = studyRoomService.publishPost(AppContextHolder.getContext(), "", content, null, null, "bqydkq");
                        } else {
                            postRoom = Observable.just(null);
                        }
                        return postRoom;
                    }
                });
    }


    @Override
    public void saveProgress(String id, int index, ProgressData data) {
        // Asynchronous: the file may not exist yet when this returns, so hasProgress can still be
        // false.
        this.cache.save(id, index, data);
    }

    /**
     * Queued on the same writer as saves, so it runs after a save in progress and replaces a save
     * still waiting.
     */
    @Override
    public void clearProgress(String id, int index) {
        this.cache.delete(id, index);
    }

    @Override
    public boolean hasProgress(String id, int index) {
        // Checks the file at once, so a save or delete still queued in the writer is not
        // reflected.
        ProgressCache cache = ProgressCache.getInstance(AppContextHolder.getContext());
        return cache.exists(id, index);
    }

    @Override
    public boolean registerCacheListener(CacheRefresher.RefreshListener listener) {
        // Passes on the writer's answer: true when it is idle, and the listener is then not kept.
        return this.cache.attachListener(listener);
    }

    @Override
    public boolean isFinishedFirstQuestion() {
        return SpUtils.getBoolean(AppContextHolder.getContext(), KEY_FINISHED_FIRST_QUESTION, false);
    }

    @Override
    public void setFinishedFirstQuestion(boolean finished) {
        SpUtils.putBoolean(AppContextHolder.getContext(), KEY_FINISHED_FIRST_QUESTION, finished);
    }

    @Override
    public boolean isFirstPopProgress(String projectId) {
        // Defaults to true when the project has no stored value.
        return SpUtils.getBoolean(AppContextHolder.getContext(), String.format(KEY_FIRST_POP_PROGRESS, projectId), true);
    }

    @Override
    public void setFirstPopProgress(String projectId, boolean first) {
        SpUtils.putBoolean(AppContextHolder.getContext(), String.format(KEY_FIRST_POP_PROGRESS, projectId), first);
    }

    @Override
    public void resetFirstPopProgress(String projectId) {
        // Removing the key, rather than writing true, brings back the default of true.
        SpUtils.remove(AppContextHolder.getContext(), String.format(KEY_FIRST_POP_PROGRESS, projectId));
    }

    @Override
    public void downloadAudio(TrainingExercise data) {
        // Gathers section audio and then question audio into one batch under the elevator_audio
        // group, skipping entries that lack a name or any URL. Each file is named by the base name
        // of its audio name, so entries with the same name share one path.
        List<DownloadTask> tasks = new ArrayList<>();
        for (Section section : data.sections) {
            if (TextUtils.isEmpty(section.audioName)) continue;
            if (section.audioUrls == null || section.audioUrls.isEmpty()) continue;
            DownloadTask task = new DownloadTask.Builder()
                    .setPath(new File(getAudioDir(), toAudioFileName(section.audioName)).getAbsolutePath())
                    .setUrls(section.audioUrls)
                    .build();
            tasks.add(task);
        }
        for (Question question : data.questions) {
            if (TextUtils.isEmpty(question.audioName)) continue;
            if (question.audioUrls == null || question.audioUrls.isEmpty()) continue;
            DownloadTask task = new DownloadTask.Builder()
                    .setPath(new File(getAudioDir(), toAudioFileName(question.audioName)).getAbsolutePath())
                    .setUrls(question.audioUrls)
                    .build();
            tasks.add(task);
        }
        DownloadTasks.submitTasks(AppContextHolder.getContext(), tasks, "elevator_audio", null);
    }

    @Override
    public long getTrainingTime() {
        return helper.getTotalTime();
    }

    @Override
    public void pauseTraining() {
        helper.reset();
    }

    @Override
    public void startTraining(String traceId, String sectionId, String pageId, String request, boolean hasStarted, float offset) {
        ElevatorTraceLogger.traceQuestionTime(context, traceId, sectionId, pageId, request, hasStarted, offset);
    }

    @Override
    public void launchTraining(String sectionId, int offset) {
        ElevatorTraceLogger.traceFinish(context, sectionId, offset);
    }

    @Override
    public User getCurrentUser() {
        return UserStore.getUser(AppContextHolder.getContext());
    }

    /**
     * Audio goes in a public storage folder named by DIR_AUDIO, resolved with the activity
     * context.
     */
    private File getAudioDir() {
        return new File(StorageUtils.getPublicDirectory(context, 1, DIR_AUDIO));
    }

    /**
     * downloadAudio passes an audio name here; the result is its FileUtils base name.
     */
    private String toAudioFileName(String url) {
        return FileUtils.getBaseName(url);
    }

    @Override
    public Observable<UserProject> attachUserInfo(final UserProject initProject) {
        StringBuffer sb = new StringBuffer();
        List<QuestionNotes> notes = new ArrayList<>();
        for (UserProject.UserQuestion question : initProject.userSection.userQuestions) {
            for (QuestionNotes note : question.notes) {
                notes.add(note);
            }
        }
        // With no notes, no account lookup is made at all.
        if (notes.isEmpty()) {
            return Observable.just(initProject);
        }

        // Builds a comma-separated id list with no trailing comma and keeps duplicates: authors 7,
        // 9 and 7 give 7,9,7.
        int i = 0;
        int suffix = notes.size();
        for (QuestionNotes note : notes) {
            if (i == suffix - 1) {
                sb.append(note.userId);
            } else {
                sb.append(note.userId + ",");
            }
            i++;
        }

        return fetchUserInfos(sb.toString())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // Each note takes the avatar and nickname of the first profile whose id
                        // matches its author; a note with no match keeps its fields.
                        List<UserInfo> users = (List<UserInfo>) o;
                        for (UserProject.UserQuestion question : initProject.userSection.userQuestions) {
                            for (QuestionNotes note : question.notes) {
                                String userId = note.userId;
                                for (UserInfo user : users) {
                                    if (StringUtils.equals(user.userIdStr, userId)) {
                                        note.avator = user.avatar;
                                        note.userName = user.nickname;
                                        break;
                                    }
                                }
                            }
                        }
                        return initProject;
                    }
                }).onErrorResumeNext(new Func1() {
                    @Override
                    public Object call(Object throwable) {
                        return Observable.just(initProject);
                    }
                });
    }
}
