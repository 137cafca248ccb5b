/*
 * Hosts one exercise stage inside a task view and mediates between that stage, the view and the
 * model; task type 1, 2 or 3 selects the listening, grammar or vocabulary stage. bindTask builds
 * the stage presenter. loadExercises then either refetches the questions of saved progress or
 * takes the metadata's exercise, downloads audio, builds the word list and hands the data to the
 * stage. The stage reports back through stageCallback and the view through the listener set in
 * onCreate. Requests run on the io scheduler and deliver on the main thread. Elapsed time is
 * usedSeconds plus the wall-clock seconds since onCreate.
 */
package com.solvilix.biz.elevator.task.thiz.taskflow;

import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.elevator.common.base.ElevatorBase;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.QuestionProjectWrapper;
import com.solvilix.biz.elevator.sdk.Section;
import com.solvilix.biz.elevator.sdk.TaskScore;
import com.solvilix.biz.elevator.sdk.TrainingExercise;
import com.solvilix.biz.elevator.task.grammar.page.GrammarPresenter;
import com.solvilix.biz.elevator.task.grammar.view.ElevatorGrammarViewImpl;
import com.solvilix.biz.elevator.task.listen.contract.ListenPresenterImpl;
import com.solvilix.biz.elevator.task.listen.view.ElevatorListenViewImpl;
import com.solvilix.biz.elevator.task.thiz.data.ExerciseData;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;
import com.solvilix.biz.elevator.task.thiz.data.cache.CacheRefresher;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;
import com.solvilix.biz.elevator.task.thiz.model.ElevatorTrainingModel;
import com.solvilix.biz.elevator.task.thiz.view.TaskView;
import com.solvilix.biz.elevator.task.vocabulary.presenter.VocabularyPresenter;
import com.solvilix.biz.elevator.task.vocabulary.view.ElevatorVocabularyViewImpl;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TaskPresenter extends SBMvpPresenter<ElevatorTrainingModel, TaskView>
    implements TaskContract {

  /**
   * Nulled in onDestroy, so most callbacks test it before touching the UI.
   */
  private TaskView taskView;

  private VocabularyPresenter vocabularyPresenter;
  private ElevatorVocabularyViewImpl vocabularyView;

  private GrammarPresenter grammarPresenter;
  private ElevatorGrammarViewImpl grammarView;

  private ListenPresenterImpl listenPresenter;
  private ElevatorListenViewImpl listenView;

  /**
   * The stage built by the latest bindTask; it stays null for a task type other than 1, 2 or 3,
   * which turns most callbacks here into no-ops.
   */
  private StageController currentStage;
  private TaskMetadata taskMetadata;
  private ExerciseData taskData;

  /**
   * Taken once in onCreate; every elapsed-time calculation measures from here.
   */
  private long startTimeMillis;
  /**
   * Seconds already spent, restored from saved progress in applyBundle and added to the live
   * elapsed time; zero until progress is loaded.
   */
  private long usedSeconds;

  /**
   * The view must be obtained before the listener is set on it, and that listener reads
   * taskMetadata, so its methods assume bindTask has already run.
   */
  @Override protected void onCreate() {
    startTimeMillis = System.currentTimeMillis();
    taskView = getView(TaskView.class);
    taskView.setEventListener(new TaskEventListener() {
      @Override public void onStart() {
        // Shows the submitted state only when the stage already reports its answers as submitted.
        if (null != currentStage && null != taskView && currentStage.isSubmitted()) {
          taskView.showSubmitted();
        }
      }

      @Override public void onFinish() {
        // Completion needs both a fully correct stage and the last stage; either one alone shows
        // nothing.
        if (null != currentStage && null != taskView && currentStage.isAllCorrect()
            && currentStage.isLastStage()) {
          taskView.showCompleted();
        }
      }

      @Override public void onExit() {
        if (null != currentStage && null != taskView) {
          // 退出
          getModel().launchTraining(taskMetadata.getTrainingId(), taskMetadata.getTaskType());
          // Integer division drops partial seconds, e.g. usedSeconds 120 and 90500 ms since start
          // give 120 + 90 = 210.
          long duration =
              usedSeconds + (System.currentTimeMillis() - startTimeMillis) / 1000L;
          // False makes submitScore use the non-cancelable loading dialog instead of the full-page
          // indicator.
          submitScore(duration, currentStage.getWordIds(), false);
        }
      }

      @Override public void onResume() {
        if (null != currentStage) {
          // 继续训练
          currentStage.resumeStage();
        }
      }

      @Override public void onSkip() {
        if (null != currentStage) {
          currentStage.resumeStage();
        }
        getModel().pauseTraining();
      }

      // Both getters read taskMetadata without a null check and need a bound task.
      @Override public String getTrainingId() {
        return taskMetadata.getTrainingId();
      }

      @Override public int getTaskType() {
        return taskMetadata.getTaskType();
      }

      @Override
      public void submitQuestionNote(String questionId, String content, String title,
          boolean isShare) {
        // 分享打卡
        if (isShare) {
          // The study-room post is independent of the note request below: its success is ignored
          // and its failure only shows a toast, so the note is still created when sharing fails.
          addSubscription(getModel().postToStudyRoom(taskMetadata.getTrainingId(), title)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SBRespHandler<StudyRoomPostContent>() {
                @Override public void onFailure(RespException respException) {
                  ErrorToaster.showErrorToast(respException);
                }
              }));
        }

        // The created note is stamped with the current user's nickname and avatar, then added to
        // the stage with isEdit false; the view is told loading finished, or failed on error.
        addSubscription(getModel().createNotes(questionId, content, title)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<QuestionNotes>() {
              @Override public void onSuccess(QuestionNotes questionNotes) {
                handleNotes(questionNotes);
              }

              private void handleNotes(QuestionNotes questionNotes) {
                if (questionNotes != null && getModel() != null) {
                  questionNotes.userName = getModel().getUser().nickname;
                  questionNotes.avator = getModel().getUser().avatar;
                }
                if (null != currentStage) {
                  currentStage.addNote(content, questionNotes, false);
                }
                if (taskView != null) {
                  taskView.onNotesLoaded();
                }
              }

              @Override public void onFailure(RespException respException) {
                ErrorToaster.showErrorToast(respException);
                if (taskView != null) {
                  taskView.onNotesFailed();
                }
              }
            }));
      }

      @Override
      public void submitEditedNote(String projectId, String questionId, String noteId,
          String content, boolean isShare) {
        if (isShare) {
          // Posts the edited content itself to the study room; as with new notes, a failure only
          // shows a toast and does not stop the update.
          addSubscription(getModel().postToStudyRoom(taskMetadata.getTrainingId(), content)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SBRespHandler<StudyRoomPostContent>() {

                @Override public void onFailure(RespException respException) {
                  ErrorToaster.showErrorToast(respException);
                }
              }));
        }
        // Mirrors note creation but updates noteId and hands the result to the stage under
        // questionId with isEdit true.
        addSubscription(getModel().updateNotes(noteId, content)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new SBRespHandler<QuestionNotes>() {
              @Override public void onSuccess(QuestionNotes questionNotes) {
                handleNotes(questionNotes);
              }

              private void handleNotes(QuestionNotes questionNotes) {
                if (questionNotes != null && getModel() != null) {
                  questionNotes.userName = getModel().getUser().nickname;
                  questionNotes.avator = getModel().getUser().avatar;
                }
                if (null != currentStage) {
                  currentStage.addNote(questionId, questionNotes, true);
                }
                if (taskView != null) {
                  taskView.onNotesLoaded();
                }
              }

              @Override public void onFailure(RespException respException) {
                ErrorToaster.showErrorToast(respException);
                if (taskView != null) {
                  taskView.onNotesFailed();
                }
              }
            }));
      }

      @Override public void onComplete() {
        if (null != currentStage) {
          currentStage.finishStage();
        }
      }

      @Override public boolean isCheckedFlag(String noteMark) {
        // The key joins training id, task type, stage type and mark with underscores, e.g.
        // training t1, type 3, stage 2, mark 50 gives t1_3_2_50; the result is false while the
        // model is null.
        return null != getModel() && getModel().isFirstPopProgress(
            String.format("%s_%s_%s_%s", taskMetadata.getTrainingId(), taskMetadata.getTaskType(),
                taskMetadata.getStageType(), noteMark));
      }

      @Override public void setCheckedFlag(String noteMark, boolean isChecked) {
        if (null != getModel()) {
          getModel().setFirstPopProgress(
              String.format("%s_%s_%s_%s", taskMetadata.getTrainingId(), taskMetadata.getTaskType(),
                  taskMetadata.getStageType(), noteMark), isChecked);
        }
      }
    });

    getModel().pauseTraining();
  }

  /**
   * The view is dropped first so asynchronous results that check it skip UI work; then every stage
   * presenter created so far is destroyed.
   */
  @Override protected void onDestroy() {
    taskView = null;
    if (null != vocabularyPresenter) {
      vocabularyPresenter.destroy();
    }
    if (null != grammarPresenter) {
      grammarPresenter.destroy();
    }

    if (null != listenPresenter) {
      listenPresenter.destroy();
    }
  }

  /**
   * Exercise data from an earlier bind is discarded, the stage presenter for the task type is
   * built, and a retry listener that reruns loadExercises is installed before the first load, e.g.
   * type 2 builds the grammar stage and loads its data.
   */
  @Override public void bindTask(TaskMetadata metadata) {
    taskMetadata = metadata;
    taskData = null;
    switch (taskMetadata.getTaskType()) {
      case 1:
        initListenStage();
        break;
      case 2:
        initGrammarStage();
        break;
      case 3:
        initVocabularyStage();
        break;
      default:
        break;
    }
    taskView.setFailureListener(new SBMvpViewContract.FailureListener() {
      @Override public void onRetry() {
        loadExercises();
      }
    });
    loadExercises();
  }

  @Override public boolean applyCacheEntry(CacheRefresher.RefreshListener listener) {
    return getModel().registerCacheListener(listener);
  }

  /**
   * Delegates to the view, which is null after onDestroy.
   */
  @Override public boolean isReady() {
    return taskView.isReady();
  }

  /**
   * Nothing is saved while the model is null or before a stage exists, because currentProgress
   * reads the stage unguarded.
   */
  @Override public void saveProgress(String taskId, int stageType) {
    if (null != getModel()) {
      if (null != currentStage) {
        getModel().saveProgress(taskId, stageType, currentProgress());
      }
    }
  }

  /**
   * The current stage's answers and words, with the time spent so far and the word list.
   */
  private ProgressData currentProgress() {
    // Same arithmetic as on exit, e.g. 300 restored seconds plus 59999 ms gives 359, since the
    // division truncates.
    final long duration = usedSeconds + (System.currentTimeMillis() - startTimeMillis) / 1000L;
    return new ProgressData(currentStage.getQuestionCaches(), currentStage.getWordIds(), duration,
        wordList);
  }

  /**
   * Uses the same key format as isCheckedFlag and setCheckedFlag, so these resets address the same
   * entries for marks 20, 50 and 80.
   */
  @Override public void clearCacheEntries() {
    if (null != getModel()) {
      getModel().resetFirstPopProgress(
          String.format("%s_%s_%s_%s", taskMetadata.getTrainingId(), taskMetadata.getTaskType(),
              taskMetadata.getStageType(), 20));
      getModel().resetFirstPopProgress(
          String.format("%s_%s_%s_%s", taskMetadata.getTrainingId(), taskMetadata.getTaskType(),
              taskMetadata.getStageType(), 50));
      getModel().resetFirstPopProgress(
          String.format("%s_%s_%s_%s", taskMetadata.getTrainingId(), taskMetadata.getTaskType(),
              taskMetadata.getStageType(), 80));
    }
  }

  /**
   * Passed to each stage presenter's constructor; its methods read currentStage and taskView when
   * called, so they always act on whatever is bound at that moment.
   */
  private TaskPageEvents stageCallback = new TaskPageEvents() {
    @Override public void onViewAttached(View view) {
      if (null != taskView) {
        taskView.addStageView(view);
      }
    }

    @Override
    public void onPageStart() {
      if (null != taskView) {
        taskView.showStageStart();
      }
    }

    // After updating the counts, exactly one banner is chosen: unfinished when not on the last
    // stage, otherwise all-correct or not-all-correct. The second action flag is true only on the
    // last stage with every answer correct.
    @Override public void onAnswerChanged(boolean isCorrect) {
      if (null != currentStage && null != taskView) {
        taskView.updateProgress(currentStage.getCorrectCount(), currentStage.getWrongCount(),
            currentStage.isSubmitted(), isCorrect);
        if (!currentStage.isLastStage()) {
          taskView.showUnfinishedStage();
        } else if (currentStage.isAllCorrect()) {
          taskView.showAllCorrect();
        } else {
          taskView.showNotAllCorrect();
        }
        taskView.updateActions(currentStage.isSubmitted(),
            currentStage.isLastStage() && currentStage.isAllCorrect());
      }
    }

    @Override public void onPageEnd() {
      if (null != currentStage) {
        // The duration is fixed when the page ends and captured by the retry listener, so a retry
        // resubmits the same value. That listener also replaces the load retry installed in
        // bindTask.
        final long duration =
            usedSeconds + (System.currentTimeMillis() - startTimeMillis) / 1000L;
        taskView.setFailureListener(new SBMvpViewContract.FailureListener() {
          @Override public void onRetry() {
            submitScore(duration, currentStage.getWordIds(), true);
          }
        });
        submitScore(duration, currentStage.getWordIds(), true);
      }
    }

    @Override public void onSaveProgress() {
      if (null != currentStage) {
        // Same as saveProgress but takes the task id and stage type from the bound metadata.
        getModel().saveProgress(taskMetadata.getTaskId(), taskMetadata.getStageType(), currentProgress());
      }
    }

    @Override public void onSpeak(View view, String source) {
      if (null != taskView) {
        taskView.speak(view, source);
      }
    }

    @Override public void onShowResult() {
      if (null != taskView) {
        taskView.showResult();
      }
    }

    @Override public TaskMetadata getTaskMetadata() {
      return taskMetadata;
    }

    @Override public float getDuration() {
      // Divides the model's training time by 1000 as a float, e.g. 90500 gives 90.5.
      return getModel().getTrainingTime() / 1000.0F;
    }

    @Override public void onWriteNote(String projectId, String questionId) {
      if (null != taskView) {
        taskView.showNote(projectId, questionId);
      }
    }

    @Override
    public void onEditNote(String projectId, String questionId, String noteId, String content) {
      if (null != taskView) {
        taskView.showComment(projectId, questionId, noteId, content);
      }
    }

    // The stage receives the vote only after the server check succeeds. On failure the vote is
    // not applied and only a toast is shown. With isUp the vote on noteId is created with flag 0,
    // otherwise the note's vote is deleted.
    @Override public void onVoteNote(View view, final String projectId, final String questionId,
        final String noteId, boolean isUp, final int notePosition) {
      if (null != taskView) {
        if (isUp) {
          // Loading is made non-cancelable before each request and dismissed in both success and
          // failure, so the dialog cannot stay open.
          taskView.setLoadingCancelable(false);
          addSubscription(getModel().createVote(noteId, 0)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SBRespHandler<JsonElement>() {
                @Override public void onSuccess(JsonElement data) {
                  handleResult(data);
                }

                private void handleResult(JsonElement data) {
                  taskView.dismissLoading();
                  if (null != currentStage) {
                    currentStage.voteNote(questionId, noteId, isUp, notePosition);
                  }
                }

                @Override public void onFailure(RespException e) {
                  taskView.dismissLoading();
                  ErrorToaster.showErrorToast(e);
                }
              }));
        } else {
          taskView.setLoadingCancelable(false);
          addSubscription(getModel().deleteVote(noteId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SBRespHandler<JsonElement>() {
                @Override public void onSuccess(JsonElement data) {
                  handleResult(data);
                }

                private void handleResult(JsonElement data) {
                  taskView.dismissLoading();
                  if (null != currentStage) {
                    currentStage.voteNote(questionId, noteId, isUp, notePosition);
                  }
                }

                @Override public void onFailure(RespException e) {
                  taskView.dismissLoading();
                  ErrorToaster.showErrorToast(e);
                }
              }));
        }
      }
    }

    @Override
    public void onDislikeNote(View view, final String projectId, final String questionId,
        final String noteId, final int notePosition) {
      if (null != taskView) {
        taskView.setLoadingCancelable(false);
        // Votes with value 1, where up-votes in onVoteNote use 0. The stage
        // removes the note only after the check succeeds.
        addSubscription(getModel().createVote(noteId, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<JsonElement>() {
              @Override public void onSuccess(JsonElement data) {
                handleResult(data);
              }

              private void handleResult(JsonElement data) {
                taskView.dismissLoading();
                if (null != currentStage) {
                  currentStage.removeNote(questionId, noteId, notePosition);
                }
              }

              @Override public void onFailure(RespException e) {
                taskView.dismissLoading();
                ErrorToaster.showErrorToast(e);
              }
            }));
      }
    }

    @Override public void onContentClicked(String projectId, String questionId) {
      if (null != taskView) {
        taskView.showContent(projectId, questionId);
      }
    }

    @Override public void onRefresh() {
      taskView.refresh();
    }

    // Both outcomes only show a toast; the stage is not told anything, so the note stays in place.
    @Override public void onReportNote(View view, final String noteId, final int notePosition) {
      if (null != taskView && getModel() != null) {
        taskView.setLoadingCancelable(false);
        addSubscription(getModel().reportNotes(noteId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<JsonElement>() {
              @Override public void onSuccess(JsonElement data) {
                handleResult(data);
              }

              private void handleResult(JsonElement data) {
                taskView.dismissLoading();
                taskView.showToast("举报成功");
              }

              @Override public void onFailure(RespException e) {
                taskView.dismissLoading();
                taskView.showToast("举报失败");
              }
            }));
      }
    }
  };

  /**
   * Rebuilt by applyBundle on each load result and saved with progress; it is cleared first so
   * retries never accumulate words.
   */
  private List<String> wordList = new ArrayList<>();

  /**
   * Each init method builds a stage presenter around stageCallback, creates its view, hands it the
   * host and the shared model, calls create, and makes it currentStage; the three follow the same
   * order.
   */
  private void initVocabularyStage() {
    vocabularyPresenter = new VocabularyPresenter(stageCallback);
    vocabularyView = createView(ElevatorVocabularyViewImpl.class);
    vocabularyPresenter.setHost(getHost());
    vocabularyPresenter.setView(vocabularyView);
    vocabularyPresenter.setModel(getModel());
    vocabularyPresenter.create();
    currentStage = vocabularyPresenter;
  }

  private void initGrammarStage() {
    grammarPresenter = new GrammarPresenter(stageCallback);
    grammarView = createView(ElevatorGrammarViewImpl.class);
    grammarPresenter.setHost(getHost());
    grammarPresenter.setView(grammarView);
    grammarPresenter.setModel(getModel());
    grammarPresenter.create();
    currentStage = grammarPresenter;
  }

  private void initListenStage() {
    listenPresenter = new ListenPresenterImpl(stageCallback);
    listenView = createView(ElevatorListenViewImpl.class);
    listenPresenter.setHost(getHost());
    listenPresenter.setView(listenView);
    listenPresenter.setModel(getModel());
    listenPresenter.create();
    currentStage = listenPresenter;
  }

  /**
   * Pairs a fetched exercise with the saved progress it was restored from, or with null progress
   * on a fresh start.
   */
  private class ExerciseBundle {
    TrainingExercise exercise;
    ProgressData progress;
  }

  /**
   * Wraps each emitted exercise in a bundle carrying the given progress; passing null marks a
   * fresh load.
   */
  private Observable.Transformer<TrainingExercise, ExerciseBundle> mapToExercise(
      final ProgressData progress) {
    return new Observable.Transformer<TrainingExercise, ExerciseBundle>() {
      @Override public Observable<ExerciseBundle> call(Observable<TrainingExercise> exercises) {
        return exercises.map(new Func1<TrainingExercise, ExerciseBundle>() {
          @Override public ExerciseBundle call(TrainingExercise trainingExercise) {
            ExerciseBundle bundle = new ExerciseBundle();
            bundle.progress = progress;
            bundle.exercise = trainingExercise;
            return bundle;
          }
        });
      }
    };
  }

  /**
   * With saved progress for this task id and stage type, the saved questions are refetched;
   * otherwise the metadata's exercise is emitted unchanged. The audio download runs in doOnNext on
   * the io scheduler before the result reaches the main thread.
   */
  private void loadExercises() {
    taskView.startIndicator();
    Observable<ExerciseBundle> observable =
        getModel().hasProgress(taskMetadata.getTaskId(), taskMetadata.getStageType())
            ? loadProgress(taskMetadata.getTaskId(), taskMetadata.getStageType())
            : Observable.just(taskMetadata.getExercise()).compose(mapToExercise(null));
    addSubscription(observable.doOnNext(new Action1<ExerciseBundle>() {
      @Override public void call(ExerciseBundle bundle) {
        cacheBundle(bundle);
      }

      private void cacheBundle(ExerciseBundle bundle) {
        getModel().downloadAudio(bundle.exercise);
      }
    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SBRespHandler<ExerciseBundle>() {
      @Override public void onSuccess(ExerciseBundle data) {
        applyBundle(data);
      }

      private void applyBundle(ExerciseBundle bundle) {
        // Saved progress wins: its word list is restored as stored, and an empty one leaves the
        // list empty. Only without progress are words gathered from every section, skipping nulls
        // and repeats, e.g. sections [a, b] and [b, c] give [a, b, c]. usedSeconds changes only
        // when progress exists.
        wordList.clear();
        if (bundle.progress != null) {
          usedSeconds = bundle.progress.timeUsed;
          if (bundle.progress.wordList != null && !bundle.progress.wordList.isEmpty()) {
            wordList.addAll(bundle.progress.wordList);
          }
        } else if (bundle.exercise != null) {
          for (Section section : bundle.exercise.sections) {
            for (String word : section.getVocabularyList()) {
              if (word != null && !wordList.contains(word)) {
                wordList.add(word);
              }
            }
          }
        }

        // The stage receives the data according to task type; for a type other than 1 to 3 nothing
        // is loaded, but the indicator is still hidden.
        taskData = new ExerciseData(bundle.exercise, bundle.progress);
        switch (taskMetadata.getTaskType()) {
          case 1:
            listenPresenter.loadData(taskMetadata.getPartId(), taskData,
                taskMetadata.isCollection());
            break;
          case 2:
            grammarPresenter.setData(taskMetadata.getPartId(), taskData,
                taskMetadata.isCollection());
            break;
          case 3:
            vocabularyPresenter.loadData(taskMetadata.getPartId(), taskData,
                taskMetadata.isCollection());
            break;
          default:
            break;
        }
        taskView.hideIndicator();
      }

      @Override public void onFailure(RespException e) {
        // Network errors are handled by ErrorToaster and any other error shows its message; an
        // HTTP code of -1 also clears the saved progress for this task and stage.
        taskView.stopIndicator();
        if (!ErrorToaster.handleNetworkError(e)) {
          taskView.showToast(e.getMessage());
        }
        if (e instanceof HttpRespException
            && ((HttpRespException) e).getHttpCode() == -1) {
          getModel().clearProgress(taskMetadata.getTaskId(), taskMetadata.getStageType());
        }
      }
    }));
  }

  /**
   * Reads the saved progress, fetches the exercise built from its question caches and bundles the
   * two, so the stage receives the questions together with the progress they came from.
   */
  private Observable<ExerciseBundle> loadProgress(String taskId, int stageType) {
    return getModel().getProgress(taskId, stageType)
        .flatMap(new Func1<ProgressData, Observable<ExerciseBundle>>() {
          @Override public Observable<ExerciseBundle> call(final ProgressData progressData) {
            return getModel().fetchTrainingExercise(new QuestionProjectWrapper(
                progressData.questionCaches))
                .compose(mapToExercise(progressData));
          }
        });
  }

  /**
   * Stage type 2 uses saveScore and any other type uses submitScore, each with the task id,
   * duration and word list. A true loadFlag, as on page end, uses the full-page indicator; a false
   * one, as on exit, uses a non-cancelable dialog. The matching hide runs on both success and
   * failure.
   */
  private void submitScore(final long duration, List<String> wordList, boolean loadFlag) {
    Observable<TaskScore> observable;
    if (taskMetadata.getStageType() == 2) {
      observable = getModel().saveScore(taskMetadata.getTaskId(), duration, wordList);
    } else {
      observable = getModel().submitScore(taskMetadata.getTaskId(), duration, wordList);
    }
    if (loadFlag) {
      taskView.startIndicator();
    } else {
      taskView.setLoadingCancelable(false);
    }
    // Saved progress is cleared on the io thread before the score reaches the UI, so it is cleared
    // only when the submission succeeds.
    addSubscription(observable.doOnNext(new Action1<TaskScore>() {
      @Override public void call(TaskScore result) {
        refreshProgress(result);
      }

      private void refreshProgress(TaskScore result) {
        getModel().clearProgress(taskMetadata.getTaskId(), taskMetadata.getStageType());
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SBRespHandler<TaskScore>() {
      @Override public void onSuccess(TaskScore result) {
        handleScore(result);
      }

      private void handleScore(TaskScore result) {
        if (loadFlag) {
          taskView.hideIndicator();
        } else {
          taskView.dismissLoading();
        }
        // Other parts of the app are notified through an ElevatorBase event before the score is
        // shown.
        EventBusUtils.post(new ElevatorBase());
        taskView.showScore(taskMetadata, result);
      }

      @Override public void onFailure(RespException e) {
        if (loadFlag) {
          taskView.stopIndicator();
        } else {
          taskView.dismissLoading();
        }
        ErrorToaster.showErrorToast(e);
      }
    }));
  }
}
