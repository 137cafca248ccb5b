/*
 * Drives the vocabulary training page. loadData fills a VocabularyDataStore and shows its first
 * item. Questions go to the VocabularyView, word lists go to a summary presenter built at bind
 * time, and navigation and results are passed up to the parent task page. Submitting an answer
 * uploads it on an IO thread and attaches user info. Back on the main thread, it stores the
 * returned answers on the current question, saves progress, redisplays the question and reports
 * the answer. The stage-controller methods answer the parent's queries and edit the current
 * question's notes in place.
 */
package com.solvilix.biz.elevator.task.vocabulary.presenter;

import android.text.TextUtils;
import android.view.View;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.task.note.model.NoteModel;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryPresenter;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryPresenterImpl;
import com.solvilix.biz.elevator.task.summary.data.WordListData;
import com.solvilix.biz.elevator.task.summary.model.SummaryModelImpl;
import com.solvilix.biz.elevator.task.summary.view.SummaryView;
import com.solvilix.biz.elevator.task.summary.view.SummaryViewImpl;
import com.solvilix.biz.elevator.task.thiz.data.ExerciseData;
import com.solvilix.biz.elevator.task.thiz.data.QuestionTask;
import com.solvilix.biz.elevator.task.thiz.data.TaskItem;
import com.solvilix.biz.elevator.task.thiz.model.ElevatorTrainingModel;
import com.solvilix.biz.elevator.task.thiz.taskflow.TaskContract;
import com.solvilix.biz.elevator.task.vocabulary.data.VocabularyDataStore;
import com.solvilix.biz.elevator.task.vocabulary.data.VocabularyQuestion;
import com.solvilix.biz.elevator.task.vocabulary.view.VocabularyView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 词汇训练整体页面逻辑
 */

public class VocabularyPresenter extends SBMvpPresenter<ElevatorTrainingModel, VocabularyView>
        implements TaskContract.StageController, VocabularyPageView {

    /**
     * Holds the items and the cursor. Every display and note action works on its current item.
     */
    private VocabularyDataStore dataStore;
    private VocabularyView view;

    private SummaryPresenterImpl summaryPresenter;
    private SummaryView summaryView;

    /**
     * Set by loadData and passed to each note call on the parent.
     */
    private String projectId; // 说明：每个presenter的project是项目的id
    /**
     * May be null, and every call to it is guarded.
     */
    private TaskContract.TaskPageEvents parentView;

    public VocabularyPresenter(TaskContract.TaskPageEvents parentView) {
        this.parentView = parentView;
        this.dataStore = new VocabularyDataStore();
    }

    @Override
    protected void onBindView() {
        this.view = findView(VocabularyView.class);
        // Each note callback casts the current item to QuestionTask to get its question id, so
        // these callbacks expect a question, not a word list, to be current.
        this.view.setEventListener(new VocabularyListener() {
            @Override
            public void submitAnswer(int answerIndex) {
                VocabularyPresenter.this.submitAnswer(answerIndex);
            }

            @Override
            public void onSpeakClick(View anchor, String audioUrl) {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onSpeak(anchor, audioUrl);
                }
            }

            @Override
            public void onNextClick() {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onShowResult();
                }
            }

            @Override
            public void onNoteExpand() {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onWriteNote(projectId, QuestionTask.class.cast(dataStore.getCurrent()).getQuestion().id);
                }
            }

            @Override
            public void onNoteSubmit(String noteId, String content) {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onEditNote(projectId, QuestionTask.class.cast(dataStore.getCurrent()).getQuestion().id, noteId, content);
                }
            }


            @Override
            public void onNoteRefresh() {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onContentClicked(projectId, QuestionTask.class.cast(dataStore.getCurrent()).getQuestion().id);
                }
            }

            @Override
            public void onNoteVote(View anchor, String noteId, boolean voteUp, int index) {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onVoteNote(anchor, projectId, QuestionTask.class.cast(dataStore.getCurrent()).getQuestion().id, noteId, voteUp, index);
                }
            }

            @Override
            public void onNoteDelete(View anchor, String noteId, int index) {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onDislikeNote(anchor, projectId, QuestionTask.class.cast(dataStore.getCurrent()).getQuestion().id, noteId, index);
                }
            }

            @Override
            public void onNoteItemClick(View anchor, String noteId, int index) {
                if (VocabularyPresenter.this.parentView != null) {
                    VocabularyPresenter.this.parentView.onReportNote(anchor, noteId, index);
                }
            }
        });

        // 资料总结
        this.summaryPresenter = new SummaryPresenterImpl();
        this.summaryView = createView(SummaryViewImpl.class);
        this.summaryPresenter.setView(summaryView);
        this.summaryPresenter.setModel(new SummaryModelImpl());
        this.summaryPresenter.setHost(getHost());
        this.summaryPresenter.create();
    }

    @Override
    protected void onUnbindView() {
        // Only the question view is released; the summary presenter stays as it is.
        this.view = null;
    }

    /**
     * load resets the store, so calling this again replaces all items and then shows the first
     * one.
     */
    public void loadData(String projectId, ExerciseData exerciseData, boolean allowSkipSummary) {
        this.projectId = projectId;
        this.dataStore.load(exerciseData, allowSkipSummary);
        showCurrentItem();
    }

    /**
     * It steps on to the next item. No item means the page has ended, and this is reported only when a parent exists. An
     * unanswered question shows only its header. An answered question is shown in full as a reset.
     * A word list goes to the summary view.
     */
    private void showCurrentItem() {
        // When the store yields null and there is no parent, nothing is shown or reported.
        TaskItem taskItem = this.dataStore.moveNext();
        if (taskItem == null && this.parentView != null) {
            // 如果 taskItem 为 null
            this.parentView.onPageEnd();
        } else if (taskItem instanceof VocabularyQuestion) {
            // 配置问题
            if (!taskItem.isFinished()) {
                showQuestionHeader((VocabularyQuestion) taskItem);
            } else {
                showQuestion((VocabularyQuestion) taskItem, true);
            }
        } else if (taskItem instanceof WordListData) {
            // 配置单词项目
            showWordList((WordListData) taskItem);
        }
    }

    private void showNextItem() {
        // Moves the cursor back with movePrevious and shows the item reached in full. The cast
        // expects that item to be a question.
        TaskItem taskItem = this.dataStore.movePrevious();
        if (taskItem != null) {
            showQuestion((VocabularyQuestion) taskItem, true);
        }
    }

    /**
     * Shows the text and choices without answer data, and tells the parent that nothing is
     * answered yet.
     */
    private void showQuestionHeader(VocabularyQuestion question) {
        VocabularyView.QuestionInfo questionInfo = new VocabularyView.QuestionInfo();
        questionInfo.description = question.getDescription();
        questionInfo.questionContent = question.getQuestionContent();
        questionInfo.labeledChoices = question.getLabeledChoices();
        view.showQuestionInfo(questionInfo);
        if (this.parentView != null) {
            this.parentView.onViewAttached(view.getContentView());
            this.parentView.onAnswerChanged(false);
        }
    }

    private void showQuestion(VocabularyQuestion question, boolean isReset) {
        // 展示问题
        if (!getModel().isFinishedFirstQuestion() && this.parentView != null) {
            this.parentView.onRefresh();
            getModel().setFinishedFirstQuestion(true);
        }
        VocabularyView.QuestionViewData questionViewData = new VocabularyView.QuestionViewData();
        VocabularyView.QuestionInfo questionInfo = new VocabularyView.QuestionInfo();
        questionInfo.description = question.getDescription();
        questionInfo.questionContent = question.getQuestionContent();
        questionInfo.labeledChoices = question.getLabeledChoices();
        questionViewData.questionInfo = questionInfo;
        questionViewData.chosenIndex = question.getChosenIndex();
        questionViewData.rightIndex = question.getRightIndex();
        // Joins the analysis and the section explanation with a newline. When there is no
        // analysis, the text starts with an empty line.
        questionViewData.analysis = question.getAnalysisText() + "\n" + question.getExplanation();

        questionViewData.rightLetter = question.getRightLetter();

        // 展示评论内容
        List<NoteModel> noteModels = new ArrayList<>();
        for (QuestionNotes item : question.getNotes()) {
            noteModels.add(NoteModel.from(item));
        }
        questionViewData.notes = noteModels;

        this.view.showQuestionData(questionViewData, isReset);
        if (this.parentView != null) {
            // A reset re-attaches the content view. After a fresh answer the parent is told that a
            // new page starts instead.
            if (isReset) {
                this.parentView.onViewAttached(view.getContentView());
            } else {
                this.parentView.onPageStart();
            }
            this.parentView.onAnswerChanged(true);
        }
    }

    /**
     * Clears the summary's previous list before loading this word list's words and title, then
     * hands the summary root view to the parent.
     */
    private void showWordList(WordListData wordList) {
        // 配置总结内容
        this.summaryPresenter.hideList();
        this.summaryPresenter.loadSummary(wordList.getWords(), wordList.getTitle(), false);
        if (this.parentView != null) {
            this.parentView.onViewAttached(summaryView.getRootView());
            this.parentView.onAnswerChanged(true);
        }
    }

    /**
     * Skipped once the view has been unbound.
     */
    private void showNotes(List<QuestionNotes> notesList) {
        if (view != null) {
            List<NoteModel> noteModels = new ArrayList<>();
            for (QuestionNotes questionNotes : notesList) {
                noteModels.add(NoteModel.from(questionNotes));
            }
            view.showNotes(noteModels);
        }
    }

    /**
     * 提交答案
     */
    private void submitAnswer(int answerIndex) {
        // When buildUploadData returns null, no request is sent.
        UserProjectUploadData uploadData = this.dataStore.buildUploadData(answerIndex);
        if (uploadData != null) {
            // Loading cannot be cancelled while the upload is pending. Both the success and the
            // failure path dismiss it.
            this.view.setLoadingCancelable(false);

            // 调用 rxjava 接口发送请求
            addSubscription(getModel()
                    .uploadProject(this.dataStore.getCurrentProjectId(), uploadData)
                    .flatMap(new Func1<UserProject, Observable<UserProject>>() {
                        @Override
                        public Observable<UserProject> call(UserProject project) {
                            // Each upload result passes through attachUserInfo, so the handler
                            // receives the project with user info added.
                            return attachUserInfo(project);
                        }

                        private Observable<UserProject> attachUserInfo(UserProject project) {
                            return getModel().attachUserInfo(project);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<UserProject>() {
                        @Override
                        public void onSuccess(UserProject data) {
                            onUploadSuccess(data);
                        }

                        private void onUploadSuccess(UserProject userProject) {
                            view.dismissLoading();
                            // Reads the store's current item when the response arrives, so the
                            // answer is applied to whichever question is current at that moment.
                            String questionId = QuestionTask.class.cast(dataStore.getCurrent()).getQuestion().id;
                            dataStore.addAnsweredId(questionId);

                            // 保存进度
                            if (VocabularyPresenter.this.parentView != null) {
                                VocabularyPresenter.this.parentView.onSaveProgress();
                            }

                            // 答案刷新
                            QuestionTask.class.cast(dataStore.getCurrent()).setUserQuestions(userProject.userSection.userQuestions);
                            showQuestion((VocabularyQuestion) dataStore.getCurrent(), false);
                            reportAnswer();
                        }

                        @Override
                        public void onFailure(RespException error) {
                            view.dismissLoading();
                            // On failure no id is recorded and no answers are attached.
                            ErrorToaster.showErrorToast(error);
                        }
                    })
            );
        }
    }

    private void reportAnswer() {
        final TaskItem currentTaskItem = dataStore.getCurrent();
        // Reports only when the current item is a question that has at least one chosen id and one
        // right id.
        if (currentTaskItem == null || !(currentTaskItem instanceof VocabularyQuestion)) {
            return;
        }

        VocabularyQuestion question = (VocabularyQuestion) currentTaskItem;
        if (question.getQuestion() == null ||
                question.getUserQuestion() == null ||
                question.getUserQuestion().choiceIds.isEmpty() ||
                question.getUserQuestion().rightChoiceIds.isEmpty()
                ) {
            return;
        }

        String questionId = question.getQuestion().id;
        String choiceId = question.getUserQuestion().choiceIds.get(0);
        // The answer is right when the first chosen id equals the first right id. For example,
        // chosen c2 with right c2 gives true.
        boolean isRight = TextUtils.equals(
                question.getUserQuestion().choiceIds.get(0),
                question.getUserQuestion().rightChoiceIds.get(0)
        );
        // Without a parent, the duration is 0 and the training id is empty.
        float duration = parentView != null ? parentView.getDuration() : 0f;
        String trainingId = parentView != null ? parentView.getTaskMetadata().getTrainingId() : "";
        String projectId = "";

        // 上报数据
        getModel().startTraining(trainingId, questionId, choiceId, projectId, isRight, duration);
    }

    // 管理页面逻辑

    @Override
    public int getCorrectCount() {
        return dataStore.countQuestions();
    }

    @Override
    public int getWrongCount() {
        return dataStore.countUnfinished();
    }

    @Override
    public boolean isSubmitted() {
        return dataStore.hasPrevious();
    }

    @Override
    public boolean isLastStage() {
        return dataStore.hasNext();
    }

    @Override
    public boolean isAllCorrect() {
        // Looks only at the current item. A word list's own isFinished decides when a word list is
        // current, and null gives false.
        TaskItem taskItem = this.dataStore.getCurrent();
        return taskItem != null && taskItem.isFinished();
    }

    @Override
    public void pauseStage() {
        // Pausing steps the cursor back through showNextItem.
        this.showNextItem();
    }

    @Override
    public void resumeStage() {
        // 页面重置，将逻辑重新执行,需要将页面重置
        // 根据不同项目重置页面逻辑
        this.showCurrentItem();
    }

    @Override
    public List<QuestionCache> getQuestionCaches() {
        return dataStore.getCaches();
    }

    @Override
    public void finishStage() {
        // Hides the notes only while a view is still bound.
        if (this.view != null) {
            this.view.hideNotes();
        }
    }

    @Override
    public List<String> getWordIds() {
        // These are the question ids the store has recorded as answered.
        return dataStore.getAnsweredIds();
    }

    @Override
    public void addNote(String questionId, QuestionNotes notes, boolean isEdit) {
        // Edits the list returned by getNotes in place, which is the stored list when the current
        // question has a matching answer, and then redraws the notes.
        TaskItem readingQuestion = this.dataStore.getCurrent();
        // 为当前题目添加评论 note
        if (readingQuestion instanceof VocabularyQuestion) {
            List<QuestionNotes> notesOfCurrent = ((VocabularyQuestion) readingQuestion).getNotes();
            if (notesOfCurrent != null) {
                if (notesOfCurrent.isEmpty()) {
                    notesOfCurrent.add(notes);
                    showNotes(notesOfCurrent);
                } else {
                    // With isEdit, only the first note's content is replaced, on the
                    // assumption that the first note is the one being edited. Otherwise the new
                    // note is put at the top.
                    if (!isEdit) {
                        // 添加到现有的列表中
                        notesOfCurrent.add(0, notes);
                    } else {
                        // 修改第一条评论的内容
                        notesOfCurrent.get(0).content = notes.content;
                    }
                    showNotes(notesOfCurrent);
                }
            }
        }
    }

    @Override
    public void voteNote(String questionId, String noteId, boolean isUp, int index) {
        TaskItem readingQuestion = this.dataStore.getCurrent();
        // 为当前题目评论 note 的某个 index 位置点赞或取消点赞
        if (readingQuestion instanceof VocabularyQuestion) {
            List<QuestionNotes> notesOfCurrent = ((VocabularyQuestion) readingQuestion).getNotes();
            if (notesOfCurrent != null) {
                // The index must be in range and the note at that position must carry noteId.
                // Otherwise the list is redrawn unchanged.
                if (notesOfCurrent.size() > index && index >= 0) {
                    QuestionNotes targetVoteNote = notesOfCurrent.get(index);
                    // 对传进来的 noteId 进行比较
                    if (StringUtils.equals(targetVoteNote.id, noteId)) {
                        // Voting up sets the flag to 1 and adds one vote. Voting down sets the
                        // flag to 0 and subtracts one, floored at zero, so a note with 0 votes
                        // stays at 0.
                        targetVoteNote.isVotedUp = isUp ? 1 : 0;

                        int upIncrement = 1;
                        if (!isUp) {
                            upIncrement = -1;
                        }
                        targetVoteNote.numVoteUp += upIncrement;
                        // 负数调整为 0
                        if (targetVoteNote.numVoteUp < 0) {
                            targetVoteNote.numVoteUp = 0;
                        }
                    }
                }
                showNotes(notesOfCurrent);
            }
        }
    }

    @Override
    public void removeNote(String questionId, String noteId, int index) {
        TaskItem readingQuestion = this.dataStore.getCurrent();
        // 删除当前题目评论 note 的某个 index 位置的内容
        if (readingQuestion instanceof VocabularyQuestion) {
            List<QuestionNotes> notesOfCurrent = ((VocabularyQuestion) readingQuestion).getNotes();
            if (notesOfCurrent != null) {
                // Uses the same index and id check as voting, so a stale index whose note has a
                // different id removes nothing.
                if (notesOfCurrent.size() > index && index >= 0) {
                    QuestionNotes targetVoteNote = notesOfCurrent.get(index);
                    // 对传进来的 noteId 进行比较
                    if (StringUtils.equals(targetVoteNote.id, noteId)) {
                        notesOfCurrent.remove(index);
                    }
                }
                showNotes(notesOfCurrent);
            }
        }
    }
}
