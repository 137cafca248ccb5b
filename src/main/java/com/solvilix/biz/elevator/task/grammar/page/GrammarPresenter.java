/*
 * Drives one page of grammar choice questions between a GrammarView, a QuestionLoader and the task
 * flow's callbacks. setData loads the exercise into the loader and shows the first item. View
 * events either submit an answer or are forwarded to taskCallback with trainingId and the current
 * question's id. A submission uploads the answer and attaches user info on an io thread, then on
 * the main thread stores the returned user questions, renders the answer and reports the score.
 * Note operations edit the current question's notes list in place and redraw it.
 */
package com.solvilix.biz.elevator.task.grammar.page;

import android.text.TextUtils;
import android.view.View;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.task.grammar.answer.ChoiceQuestion;
import com.solvilix.biz.elevator.task.grammar.answer.QuestionLoader;
import com.solvilix.biz.elevator.task.grammar.view.GrammarView;
import com.solvilix.biz.elevator.task.note.model.NoteModel;
import com.solvilix.biz.elevator.task.thiz.data.ExerciseData;
import com.solvilix.biz.elevator.task.thiz.data.QuestionTask;
import com.solvilix.biz.elevator.task.thiz.data.TaskItem;
import com.solvilix.biz.elevator.task.thiz.model.ElevatorTrainingModel;
import com.solvilix.biz.elevator.task.thiz.taskflow.TaskContract;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class GrammarPresenter extends SBMvpPresenter<ElevatorTrainingModel, GrammarView>
        implements GrammarPresenterContract, TaskContract.StageController {

    /**
     * May be null. Every call through it is guarded, and reportScore then falls back to zero
     * duration and an empty training id.
     */
    private TaskContract.TaskPageEvents taskCallback;
    /**
     * Set by setData and passed with each forwarded report, note and skip event.
     */
    private String trainingId;
    private GrammarView view;
    /**
     * Owns the question items and answered ids. The handlers below act on whatever its getCurrent
     * returns when the event fires.
     */
    private QuestionLoader dataLoader;

    public GrammarPresenter(TaskContract.TaskPageEvents taskCallback) {
        this.taskCallback = taskCallback;
        dataLoader = new QuestionLoader();
    }

    @Override
    protected void onAttach() {
        // The listener is registered on each attach, and its handlers read the loader's current
        // item at event time, not at registration.
        this.view = getView(GrammarView.class);
        this.view.setEventListener(new GrammarEventListener() {
            @Override
            public void onChoiceClick(int index) {
                // A choice tap starts an upload, and the answer is shown only once the server
                // responds.
                submitAnswer(index);
            }

            @Override
            public void onPlayAudio(View v, String url) {
                if (taskCallback != null) {
                    taskCallback.onSpeak(v, url);
                }
            }

            @Override
            public void onNextClick() {
                if (taskCallback != null) {
                    taskCallback.onShowResult();
                }
            }

            @Override
            public void onReport() {
                if (taskCallback != null) {
                    taskCallback.onWriteNote(trainingId, QuestionTask.class.cast(dataLoader.getCurrent()).getQuestion().id);
                }
            }

            @Override
            public void onNoteSubmit(String noteId, String content) {
                if (taskCallback != null) {
                    // The current question id is sent next to the note id.
                    taskCallback.onEditNote(trainingId, QuestionTask.class.cast(dataLoader.getCurrent()).getQuestion().id, noteId, content);
                }
            }

            @Override
            public void onVoteClick(View v, String noteId, boolean upvote, int index) {
                if (taskCallback != null) {
                    taskCallback.onVoteNote(v, trainingId, QuestionTask.class.cast(dataLoader.getCurrent()).getQuestion().id, noteId, upvote, index);
                }
            }

            @Override
            public void onNoteClick(View v, String noteId, int index) {
                if (taskCallback != null) {
                    taskCallback.onDislikeNote(v, trainingId, QuestionTask.class.cast(dataLoader.getCurrent()).getQuestion().id, noteId, index);
                }
            }

            @Override
            public void onSkip() {
                if (taskCallback != null) {
                    taskCallback.onContentClicked(trainingId, QuestionTask.class.cast(dataLoader.getCurrent()).getQuestion().id);
                }
            }

            @Override
            public void onMoreClick(View v, String noteId, int index) {
                if (taskCallback != null) {
                    taskCallback.onReportNote(v, noteId, index);
                }
            }
        });
    }

    @Override
    protected void onDetach() {
        this.view = null;
    }

    /**
     * Replaces all loaded items, then advances to the first one. The view must already be
     * attached, because showQuestion calls it without a null check.
     */
    public void setData(String trainingId, ExerciseData exerciseData, boolean isRefresh) {
        this.trainingId = trainingId;
        dataLoader.load(exerciseData, isRefresh);
        loadCurrentQuestion();
    }

    /**
     * Advances the loader. No item means the page is over. An unanswered question is shown for
     * answering, while an already answered one goes straight to its animated answer view.
     */
    private void loadCurrentQuestion() {
        TaskItem item = dataLoader.moveNext();
        if (item == null && taskCallback != null) {
            taskCallback.onPageEnd();
        } else if (item instanceof ChoiceQuestion) {
            if (!item.isFinished()) {
                showQuestion((ChoiceQuestion) item);
            } else {
                renderQuestion((ChoiceQuestion) item, true);
            }
        }
    }

    /**
     * Steps back one item and shows it as answered. The cast relies on the loader holding only
     * ChoiceQuestion items.
     */
    private void showPreviousQuestion() {
        TaskItem item = dataLoader.movePrevious();
        if (item != null) {
            renderQuestion((ChoiceQuestion) item, true);
        }
    }

    /**
     * Shows only the stem and options, and tells the task flow that no answer is available yet.
     */
    private void showQuestion(ChoiceQuestion question) {
        GrammarView.QuestionData input = new GrammarView.QuestionData();
        input.description = question.getDescription();
        input.content = question.getQuestionContent();
        input.choices = question.getChoiceOptions();
        view.showQuestion(input);
        if (taskCallback != null) {
            taskCallback.onViewAttached(view.getContentView());
            taskCallback.onAnswerChanged(false);
        }
    }

    /**
     * Builds the full answer screen from the question's accessors, which read userQuestions, so
     * those must be stored first. While the model's finished-first-question flag is false, this
     * fires onRefresh once and sets the flag. isAnimated is false right after a submission, and
     * onPageStart is sent instead of onViewAttached.
     */
    private void renderQuestion(ChoiceQuestion question, boolean isAnimated) {
        if (!getModel().isFinishedFirstQuestion() && taskCallback != null) {
            taskCallback.onRefresh();
            getModel().setFinishedFirstQuestion(true);
        }
        GrammarView.AnswerData output = new GrammarView.AnswerData();
        GrammarView.QuestionData input = new GrammarView.QuestionData();
        input.description = question.getDescription();
        input.content = question.getQuestionContent();
        input.choices = question.getChoiceOptions();
        output.question = input;
        output.chosenIndex = question.getChosenIndex();
        output.rightIndex = question.getRightIndex();
        output.analysis = question.getAnalysis();
        output.rightLetter = question.getRightLetter();
        List<NoteModel> models = new ArrayList<>();
        for (QuestionNotes notes : question.getNotes()) {
            models.add(NoteModel.from(notes));
        }
        output.notes = models;
        view.showAnswer(output, isAnimated);
        if (taskCallback != null) {
            if (isAnimated) {
                taskCallback.onViewAttached(view.getContentView());
            } else {
                taskCallback.onPageStart();
            }
            taskCallback.onAnswerChanged(true);
        }
    }

    /**
     * When buildUploadData gives null, nothing is sent and no loading indicator appears.
     */
    private void submitAnswer(int index) {
        UserProjectUploadData data = dataLoader.buildUploadData(index);
        if (data != null) {
            view.showLoading(false);
            // The upload and the follow-up attachUserInfo run on an io thread. Results come back
            // on the main thread so the view can be touched, and the subscription is tracked
            // through addSubscription.
            addSubscription(getModel().uploadProject(dataLoader.getCurrentProjectId(), data)
                    .flatMap(new rx.functions.Func1<UserProject, rx.Observable<UserProject>>() {
                        @Override
                        public rx.Observable<UserProject> call(UserProject userProject) {
                            return getModel().attachUserInfo(userProject);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<UserProject>() {
                        @Override
                        public void onSuccess(UserProject data) {
                            handleUploadSuccess(data);
                        }

                        // Order matters: the answered id is recorded and progress saved, then the
                        // returned user questions are stored, because renderQuestion and
                        // reportScore read them through the question's accessors.
                        private void handleUploadSuccess(UserProject data) {
                            view.hideLoading();
                            String questionId = QuestionTask.class.cast(dataLoader.getCurrent()).getQuestion().id;
                            dataLoader.addAnsweredId(questionId);
                            if (taskCallback != null) {
                                taskCallback.onSaveProgress();
                            }
                            QuestionTask.class.cast(dataLoader.getCurrent()).setUserQuestions(data.userSection.userQuestions);
                            renderQuestion((ChoiceQuestion) dataLoader.getCurrent(), false);
                            reportScore();
                        }

                        @Override
                        public void onFailure(RespException e) {
                            view.hideLoading();
                            ErrorToaster.showErrorToast(e);
                        }
                    }));
        }
    }

    /**
     * Reports one answer to the model, and is skipped unless the question has a user record with
     * at least one chosen id and one right id. Correctness compares only the first ids, e.g.
     * chosen c2 with right c2 gives true, and chosen c1 with right c2 gives false. The training id
     * comes from taskCallback's metadata rather than the trainingId field.
     */
    private void reportScore() {
        TaskItem item = dataLoader.getCurrent();
        if (item != null && item instanceof ChoiceQuestion) {
            ChoiceQuestion choiceQuestion = (ChoiceQuestion) item;
            if (choiceQuestion.getQuestion() == null
                    || choiceQuestion.getUserQuestion() == null
                    || choiceQuestion.getUserQuestion().choiceIds.isEmpty()
                    || choiceQuestion.getUserQuestion().rightChoiceIds.isEmpty()) {
                return;
            }
            String questionId = choiceQuestion.getQuestion().id;
            String answerId = choiceQuestion.getUserQuestion().choiceIds.get(0);
            boolean isCorrect = TextUtils.equals(choiceQuestion.getUserQuestion().choiceIds.get(0), choiceQuestion.getUserQuestion().rightChoiceIds.get(0));
            float spent = taskCallback != null ? taskCallback.getDuration() : 0f;
            String trainingId = taskCallback != null ? taskCallback.getTaskMetadata().getTrainingId() : "";
            getModel().startTraining(trainingId, questionId, answerId, "", isCorrect, spent);
        }
    }

    @Override
    public int getCorrectCount() {
        return dataLoader.countUnfinished();
    }

    @Override
    public int getWrongCount() {
        return dataLoader.countQuestions();
    }

    @Override
    public boolean isSubmitted() {
        return dataLoader.hasPrevious();
    }

    @Override
    public boolean isLastStage() {
        return dataLoader.hasNext();
    }

    @Override
    public boolean isAllCorrect() {
        TaskItem item = dataLoader.getCurrent();
        return item != null && item.isFinished();
    }

    /**
     * Pausing steps the loader back and re-renders that question as answered. resumeStage advances
     * the loader again.
     */
    @Override
    public void pauseStage() {
        showPreviousQuestion();
    }

    @Override
    public void resumeStage() {
        loadCurrentQuestion();
    }

    /**
     * Covers every question of the exercise, including ones filtered out as already finished.
     */
    @Override
    public List<QuestionCache> getQuestionCaches() {
        return dataLoader.getCaches();
    }

    /**
     * Works on the current question only, and getNotes hands back the stored list, so edits here
     * persist on the question. When no user question matches, getNotes gives a fresh empty list,
     * so the note is shown but not kept on the question.
     */
    @Override
    public void addNote(String questionId, QuestionNotes notes, boolean isEdit) {
        if (dataLoader.getCurrent() instanceof ChoiceQuestion) {
            List<QuestionNotes> currentNotes = ((ChoiceQuestion) dataLoader.getCurrent()).getNotes();
            // With no notes, append. Otherwise a new note goes to the top, and an edited note
            // only overwrites the first note's content. Either way the question's own list
            // changes when one is stored.
            if (currentNotes != null) { //注意空处理
                if (currentNotes.isEmpty()) {
                    currentNotes.add(notes);
                    updateNotes(currentNotes);
                } else {
                    if (!isEdit) {
                        // For example, [n1, n2] plus a new n3 gives [n3, n1, n2].
                        currentNotes.add(0, notes);
                    } else {
                        currentNotes.get(0).content = notes.content;
                    }
                    updateNotes(currentNotes);
                }
            }
        }
    }

    @Override
    public void voteNote(String questionId, String noteId, boolean isUp, int index) {
        if (dataLoader.getCurrent() instanceof ChoiceQuestion) {
            List<QuestionNotes> currentNotes = ((ChoiceQuestion) dataLoader.getCurrent()).getNotes();
            if (currentNotes != null) { //注意空处理
                // index is a position in the notes list. The note there must also carry
                // noteId, otherwise nothing changes, though the view is still refreshed.
                if (currentNotes.size() > index && index >= 0) {
                    QuestionNotes voteItem = currentNotes.get(index);
                    if (StringUtils.equals(voteItem.id, noteId)) {
                        // Voting up sets the flag and adds one, and voting down clears it and
                        // subtracts one, clamped at zero. A count of 0 voted down stays 0, and a
                        // count of 4 voted up becomes 5.
                        voteItem.isVotedUp = isUp ? 1 : 0;
                        voteItem.numVoteUp += isUp ? 1 : -1;
                        if (voteItem.numVoteUp < 0) {
                            voteItem.numVoteUp = 0;
                        }
                    }
                }
                updateNotes(currentNotes);
            }
        }
    }

    /**
     * Deletes the note only when the note at index carries noteId. The view is refreshed either
     * way.
     */
    @Override
    public void removeNote(String questionId, String noteId, int index) {
        if (dataLoader.getCurrent() instanceof ChoiceQuestion) {
            List<QuestionNotes> currentNotes = ((ChoiceQuestion) dataLoader.getCurrent()).getNotes();
            if (currentNotes != null) { //注意空处理
                if (currentNotes.size() > index && index >= 0) {
                    QuestionNotes reportItem = currentNotes.get(index);
                    if (StringUtils.equals(reportItem.id, noteId)) {
                        currentNotes.remove(index);
                    }
                }
                updateNotes(currentNotes);
            }
        }
    }

    /**
     * Skipped while detached. Otherwise the whole list is converted and redrawn, not just the
     * changed note.
     */
    private void updateNotes(List<QuestionNotes> currentNotes) {
        if (view != null) {
            List<NoteModel> models = new ArrayList<>();
            for (QuestionNotes notes : currentNotes) {
                models.add(NoteModel.from(notes));
            }
            view.updateNotes(models);
        }
    }

    /**
     * Ignored when the view is detached.
     */
    @Override
    public void finishStage() {
        if (view != null) {
            view.onStageFinished();
        }
    }

    /**
     * Returns the answered question ids: those from saved progress, plus each one recorded after a
     * successful upload since the last load.
     */
    @Override
    public List<String> getWordIds() {
        return dataLoader.getAnsweredIds();
    }
}
