/*
 * Drives a listening exercise screen. loadData hands the exercise data to a ListenTaskData cursor,
 * and refreshView advances that cursor. An unanswered question group is drawn as input rows, an
 * answered one as result rows with analysis and notes, and a word list is shown through an
 * embedded summary presenter. Answers from the view are checked for completeness, uploaded through
 * the model on an IO thread, merged into the current group on the main thread, then reported per
 * question. onBindView must run before loadData, because rendering dereferences the view field
 * that onBindView assigns.
 */
package com.solvilix.biz.elevator.task.listen.contract;

import android.text.TextUtils;
import android.view.View;

import com.solvilix.util.MarkdownUtils;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.elevator.sdk.Question;
import com.solvilix.biz.elevator.sdk.QuestionCache;
import com.solvilix.biz.elevator.sdk.QuestionNotes;
import com.solvilix.biz.elevator.sdk.UserProject;
import com.solvilix.biz.elevator.sdk.UserProjectUploadData;
import com.solvilix.biz.elevator.task.listen.task.ListenQuestionGroup;
import com.solvilix.biz.elevator.task.listen.task.ListenTaskData;
import com.solvilix.biz.elevator.task.listen.view.ListenTaskView;
import com.solvilix.biz.elevator.task.listen.view.model.ListenBase;
import com.solvilix.biz.elevator.task.listen.view.model.ListenConfig;
import com.solvilix.biz.elevator.task.listen.view.model.NoteListState;
import com.solvilix.biz.elevator.task.listen.view.model.PairedTaskDetail;
import com.solvilix.biz.elevator.task.listen.view.model.PlaceholderList;
import com.solvilix.biz.elevator.task.listen.view.model.PlaybackState;
import com.solvilix.biz.elevator.task.listen.view.model.TaskRecord;
import com.solvilix.biz.elevator.task.listen.view.model.ToggleState;
import com.solvilix.biz.elevator.task.note.model.NoteModel;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryPresenter;
import com.solvilix.biz.elevator.task.summary.presenter.SummaryPresenterImpl;
import com.solvilix.biz.elevator.task.summary.data.WordListData;
import com.solvilix.biz.elevator.task.summary.model.SummaryModelImpl;
import com.solvilix.biz.elevator.task.summary.view.SummaryView;
import com.solvilix.biz.elevator.task.summary.view.SummaryViewImpl;
import com.solvilix.biz.elevator.task.thiz.data.ExerciseData;
import com.solvilix.biz.elevator.task.thiz.data.TaskItem;
import com.solvilix.biz.elevator.task.thiz.model.ElevatorTrainingModel;
import com.solvilix.biz.elevator.task.thiz.taskflow.TaskContract;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Serves as the TaskContract.StageController for the host page. The host reads progress through
 * the stage query methods and pushes note changes back through addNote, voteNote and removeNote,
 * which edit the current group's notes and redraw them.
 */
public class ListenPresenterImpl extends SBMvpPresenter<ElevatorTrainingModel, ListenTaskView> implements ListenPresenter, TaskContract.StageController {

    /**
     * Holds the exercise items and the cursor over them. It is created once in the constructor, so
     * it exists before any view is bound.
     */
    private ListenTaskData dataManager;
    /**
     * Assigned in onBindView and set to null in onUnbindView. The note and finish methods check it
     * for null, but the rendering paths assume it is bound.
     */
    private ListenTaskView view;
    /**
     * May be null; calls to it are guarded throughout, so a null host turns page callbacks into
     * no-ops.
     */
    private TaskContract.TaskPageEvents host;
    /**
     * Set only by loadData and passed to the host's note callbacks. getTrainingId in the listener
     * reads the host metadata instead.
     */
    private String trainingId;

    /**
     * Built in onBindView and reused by showWordList, so word-list items need a bound view first.
     */
    private SummaryPresenterImpl summaryPresenter;
    private SummaryView summaryView;

    public ListenPresenterImpl(TaskContract.TaskPageEvents host) {
        this.host = host;
        dataManager = new ListenTaskData();
    }

    @Override
    protected void onBindView() {
        view = findView(ListenTaskView.class);
        // Each note callback maps the row's questionIndex to the id of that question in the
        // current item, cast to ListenQuestionGroup, then forwards to the host together with
        // trainingId.
        view.setEventListener(new ListenView() {
            @Override
            public void onSubmitAnswers(List<ListenConfig> items) {
                // Incomplete answers never reach the upload; the user only sees a toast and stays
                // on the page.
                if (isAllAnswered(items)) {
                    submitAnswers(items);
                } else {
                    view.showToast("确定要交白卷吗？至少猜猜吧～");
                }
            }

            @Override
            public void onSpeak(View view, String url) {
                if (host != null) {
                    host.onSpeak(view, url);
                }
            }

            @Override
            public String getTrainingId() {
                return host != null ? host.getTaskMetadata().getTrainingId() : null;
            }

            @Override
            public void onWriteNote(int questionIndex) {
                if (host != null) {
                    ListenQuestionGroup group = ListenQuestionGroup.class.cast(dataManager.getCurrent());
                    Question question = group.getQuestions().get(questionIndex);
                    if (question != null) {
                        host.onWriteNote(trainingId, question.id);
                    }
                }
            }

            @Override
            public void onEditNote(int questionIndex, String noteId, String noteContent) {
                if (host != null) {
                    ListenQuestionGroup group = ListenQuestionGroup.class.cast(dataManager.getCurrent());
                    Question question = group.getQuestions().get(questionIndex);
                    if (question != null) {
                        host.onEditNote(trainingId, question.id, noteId, noteContent);
                    }
                }
            }

            @Override
            public void onMoreNotes(int questionIndex) {
                if (host != null) {
                    ListenQuestionGroup group = ListenQuestionGroup.class.cast(dataManager.getCurrent());
                    Question question = group.getQuestions().get(questionIndex);
                    if (question != null) {
                        host.onContentClicked(trainingId, question.id);
                    }
                }
            }

            @Override
            public void onVoteNote(View view, String noteId, boolean isUp, int questionIndex, int notePosition) {
                if (host != null) {
                    ListenQuestionGroup group = ListenQuestionGroup.class.cast(dataManager.getCurrent());
                    Question question = group.getQuestions().get(questionIndex);
                    if (question != null) {
                        host.onVoteNote(view, trainingId, question.id, noteId, isUp, notePosition);
                    }
                }
            }

            @Override
            public void onDislikeNote(View view, String noteId, int questionIndex, int subPosition) {
                if (host != null) {
                    ListenQuestionGroup group = ListenQuestionGroup.class.cast(dataManager.getCurrent());
                    Question question = group.getQuestions().get(questionIndex);
                    if (question != null) {
                        host.onDislikeNote(view, trainingId, question.id, noteId, subPosition);
                    }
                }
            }

            @Override
            public void onReportNote(View view, String noteId, int questionIndex, int subPosition) {
                // Unlike the other note callbacks, this one forwards noteId and subPosition
                // directly, without resolving a question id.
                if (host != null) {
                    host.onReportNote(view, noteId, subPosition);
                }
            }

        });

        // The summary sub-presenter receives its view, model and host before create() is called.
        // It shares this presenter's host.
        summaryPresenter = new SummaryPresenterImpl();
        summaryView = createView(SummaryViewImpl.class);
        summaryPresenter.setView(summaryView);
        summaryPresenter.setModel(new SummaryModelImpl());
        summaryPresenter.setHost(getHost());
        summaryPresenter.create();
    }

    // Returns false as soon as one item is left unanswered.
    private boolean isAllAnswered(List<ListenConfig> items) {
        for (ListenConfig item : items) {
            if (item.flags == 273) {
                return false;
            }
            if (item.flags == 257) {
                if (item.items == null || item.items.isEmpty()) {
                    return false;
                }
                for (String listenAnswer : item.items) {
                    if (StringUtils.isBlank(listenAnswer)) {
                        return false;
                    }
                }
            } else if (item.flags == 256) {
                if (item.index == -1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The current item is not reset here; refreshView steps the cursor with moveNext, so the item
     * shown is whatever comes next after setData.
     */
    public void loadData(String id, ExerciseData data, boolean showAll) {
        this.trainingId = id;
        dataManager.setData(data, showAll);
        refreshView();
    }

    /**
     * When moveNext returns null, the host gets onPageEnd, and neither instanceof branch matches,
     * so nothing is drawn. A group already finished, for example restored as done, goes straight
     * to the result layout with showAll true.
     */
    private void refreshView() {
        view.showLoading();
        TaskItem item = dataManager.moveNext();
        if (item == null && host != null) {
            host.onPageEnd();
        }
        if (item instanceof ListenQuestionGroup) {
            if (!item.isFinished()) {
                showQuestions((ListenQuestionGroup) item);
            } else {
                refreshQuestions((ListenQuestionGroup) item, true);
            }
        } else if (item instanceof WordListData) {
            showWordList((WordListData) item);
        }
    }

    /**
     * Builds the input-mode list. It holds one header row, then one row per question of type 2 or
     * type 0; other types add no row. The header's finished flag is isUseBatchAudio and each row
     * gets its negation, so group audio and per-question audio are never both marked.
     */
    private void showQuestions(ListenQuestionGroup group) {
        List<ListenBase> items = new ArrayList<>();
        TaskRecord record = new TaskRecord();
        record.name = group.getDescription();
        record.keywords = group.getAudioUrls();
        record.title = group.getAudioName();
        record.finished = group.isUseBatchAudio();
        items.add(record);

        List<Question> questions = group.getQuestions();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            ids.add(question.id);
            if (question.questionType == 2) {
                // The number of underscore runs in the content sets how many inputs the
                // placeholder row gets. For example, content with two separate runs of underscores
                // yields two inputs.
                int count = MarkdownUtils.countUnderscoreRuns(question.content);
                PlaceholderList holder = new PlaceholderList(i, count);
                holder.title = question.audioName;
                holder.keywords = question.audioUrls;
                holder.label = question.content;
                holder.finished = !group.isUseBatchAudio();
                holder.starred = questions.size() > 1;
                holder.archived = false;
                items.add(holder);
            } else if (question.questionType == 0) {
                PairedTaskDetail detail = new PairedTaskDetail();
                detail.pairs = group.getChoiceLabels(question);
                detail.title = question.audioName;
                detail.keywords = question.audioUrls;
                detail.label = question.content;
                detail.finished = !group.isUseBatchAudio();
                detail.count = i;
                detail.starred = questions.size() > 1;
                detail.archived = false;
                items.add(detail);
            }
        }
        // Adds the toggle row when there are several questions, or one question of type 2. A
        // single type-0 question gets no toggle. The toggle starts disabled.
        if (questions.size() > 1 || questions.size() == 1 && questions.get(0).questionType == 2) {
            ToggleState state = new ToggleState();
            state.enabled = false;
            items.add(state);
        }
        view.showItems(items);
        if (host != null) {
            host.onViewAttached(view.getActionView());
            // Passing false tells the host the stage is not answered yet.
            host.onAnswerChanged(false);
        }
    }

    /**
     * Builds the result layout. It holds an optional header, then question rows with archived
     * true, then one analysis row per question, then one note row per question. For example, two
     * type-0 questions with header audio produce 1 + 2 + 2 + 2 = 7 rows. showAll selects whether
     * the host gets onViewAttached or onPageStart.
     */
    private void refreshQuestions(ListenQuestionGroup group, boolean showAll) {
        // host.onRefresh fires once per model. The finished-first-question flag is set right
        // after, so later result pages skip it. When the host is null the flag stays unset.
        if (!getModel().isFinishedFirstQuestion() && host != null) {
            host.onRefresh();
            getModel().setFinishedFirstQuestion(true);
        }
        List<ListenBase> items = new ArrayList<>();
        TaskRecord record = new TaskRecord();
        record.name = group.getDescription();
        record.keywords = group.getAudioUrls();
        record.title = group.getAudioName();
        record.subtitle = group.getContent();
        record.finished = group.isUseBatchAudio();
        // The header appears only when both the audio name is non-blank and the URL list is
        // non-empty, so groups without audio show just the questions.
        if (StringUtils.isNotBlank(record.title) && !record.keywords.isEmpty()) { //题目可能没有音频
            items.add(record);
        }

        List<Question> questions = group.getQuestions();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            if (question.questionType == 2) {
                int count = MarkdownUtils.countUnderscoreRuns(question.content);
                PlaceholderList holder = new PlaceholderList(i, count);
                holder.title = question.audioName;
                holder.keywords = question.audioUrls;
                holder.label = question.content;
                holder.finished = !group.isUseBatchAudio();
                holder.columns = i;
                holder.starred = questions.size() > 1;
                // The left side holds the correct answers and the right side the user's answers,
                // in blank order, for side-by-side display.
                holder.leftItems = group.getRightAnswers(question);
                holder.rightItems = group.getAnswers(question);
                holder.archived = true;
                items.add(holder);
            } else if (question.questionType == 0) {
                PairedTaskDetail detail = new PairedTaskDetail();
                detail.pairs = group.getChoiceLabels(question);
                detail.title = question.audioName;
                detail.keywords = question.audioUrls;
                detail.label = question.content;
                detail.finished = !group.isUseBatchAudio();
                detail.starred = questions.size() > 1;
                detail.text = group.getRightChoiceLetter(question);
                detail.lastIndex = group.getRightChoiceIndex(question);
                detail.selectedIndex = group.getSelectedChoiceIndex(question);
                detail.count = i;
                detail.archived = true;
                items.add(detail);

                // Only in the fresh-submit path (showAll false), and only for a single-question
                // group answered correctly, the host is asked to show the result.
                if (!showAll && detail.lastIndex == detail.selectedIndex) {
                    if (questions.size() == 1 && host != null) {
                        host.onShowResult();
                    }
                }
            }
        }

        for (int i = 0; i < questions.size(); i++) {
            PlaybackState state = new PlaybackState();
            state.url = group.getAnalysis(questions.get(i).id);
            state.position = i;
            state.playing = questions.size() > 1;
            // repeat is true only on the last analysis row, and only when the group has non-blank
            // content, a non-blank audio name and at least one audio URL.
            state.repeat = i == (questions.size() - 1) && StringUtils.isNotBlank(group.getContent()) && StringUtils.isNotBlank(group.getAudioName()) && !group.getAudioUrls().isEmpty();
            items.add(state);
        }

        for (int i = 0; i < questions.size(); i++) {
            NoteListState state = new NoteListState();
            List<QuestionNotes> list = group.getNotes(questions.get(i).id);
            List<NoteModel> models = new ArrayList<>();
            // Each stored note is converted with NoteModel.from; the group's list itself is handed
            // on to the view only as these copies.
            for (QuestionNotes notes : list) {
                models.add(NoteModel.from(notes));
            }
            state.notes = models;
            state.count = i;
            state.expanded = questions.size() > 1;
            items.add(state);
        }

        view.showItemsAndCheckMore(items, showAll);
        if (host != null) {
            if (showAll) {
                host.onViewAttached(view.getActionView());
            } else {
                host.onPageStart();
            }
            // Passing true tells the host the stage is answered, whatever showAll is.
            host.onAnswerChanged(true);
        }
    }

    /**
     * The summary list is hidden before loading words with false. The host then attaches the
     * summary's root view in place of the listen view and treats the stage as answered.
     */
    private void showWordList(WordListData item) {
        summaryPresenter.hideList();
        summaryPresenter.loadSummary(item.getWords(), item.getTitle(), false);
        if (host != null) {
            host.onViewAttached(summaryView.getRootView());
            host.onAnswerChanged(true);
        }
    }

    /**
     * Redraws the current item as answered with showAll true, without moving the cursor. The item
     * is cast to ListenQuestionGroup with no type check.
     */
    private void reloadQuestions() {
        view.showLoading();
        TaskItem item = dataManager.getCurrent();
        if (item != null) {
            refreshQuestions((ListenQuestionGroup) item, true);
        }
    }

    /**
     * A null result from buildUploadData means the answers could not be packed. Loading is then
     * dismissed and a toast shown, with no network call.
     */
    private void submitAnswers(List<ListenConfig> configs) {
        view.showLoading();
        String title = dataManager.getCurrentProjectId();
        UserProjectUploadData data = dataManager.buildUploadData(configs);

        if (data == null) {
            view.dismissLoading();
            view.showToast("请完成全部题目");
        } else {
            List<String> ids = new ArrayList<>();
            ListenQuestionGroup group = ListenQuestionGroup.class.cast(dataManager.getCurrent());
            for (Question question : group.getQuestions()) {
                ids.add(question.id);
            }
            // The loading dialog cannot be cancelled while the upload runs; it is dismissed in
            // both onSuccess and onFailure.
            view.setLoadingCancelable(false);
            // The chain is subscribed on the IO scheduler and observed on the Android main thread.
            // The model uploads under the current project id, then flatMap enriches the returned
            // project via attachUserInfo before the main-thread handler sees it.
            addSubscription(getModel().uploadProject(title, data)
                    .flatMap(new rx.functions.Func1<Object, rx.Observable<UserProject>>() {
                        @Override
                        public rx.Observable<UserProject> call(Object rslt) {
                            return getModel().attachUserInfo((UserProject) rslt);
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<UserProject>() {
                        @Override
                        public void onSuccess(UserProject project) {
                            view.dismissLoading();
                            // A null project dismisses loading but changes nothing else: no
                            // progress save, no redraw and no report.
                            if (project != null) {
                                ListenQuestionGroup group = ListenQuestionGroup.class.cast(dataManager.getCurrent());
                                // Merges the server's per-question answers into the current group
                                // before the finished check, so isFinished below reflects the
                                // upload.
                                group.collectUserQuestions(project);
                                List<String> ids = new ArrayList<>();
                                for (Question question : group.getQuestions()) {
                                    // Duplicate question ids are skipped, so each id is added to
                                    // the finished set once.
                                    if (!ids.contains(question.id)) {
                                        ids.add(question.id);
                                    }
                                }
                                dataManager.addFinishedIds(ids);
                                if (host != null) {
                                    host.onSaveProgress();
                                }
                                if (dataManager.getCurrent().isFinished()) {
                                    refreshQuestions((ListenQuestionGroup) dataManager.getCurrent(), false);
                                }
                                // Reporting runs after the redraw and reads the user answers that
                                // collectUserQuestions just stored.
                                reportAnswerResults();
                            }
                        }

                        @Override
                        public void onFailure(RespException exception) {
                            view.dismissLoading();
                            ErrorToaster.showErrorToast(exception);
                        }
                    }));
        }
    }

    /**
     * Sends one training record per question that has a server answer; questions without one are
     * skipped. Duration comes from the host only when the group has a single question, otherwise
     * it is 0. Question types other than 0 and 2 report an empty choice, an empty answer and
     * false.
     */
    private void reportAnswerResults() {
        ListenQuestionGroup group;
        TaskItem item = dataManager.getCurrent();
        if (item != null && item instanceof ListenQuestionGroup) {
            group = (ListenQuestionGroup) item;
            for (Question question : group.getQuestions()) {
                String taskId = question.id;
                String choiceId = "";
                String answer = "";
                boolean isCorrect = false;
                float duration = 0.0f;

                UserProject.UserQuestion userQuestion = group.findUserQuestion(question);
                if (userQuestion != null) {
                    if (group.getQuestions().size() == 1 && host != null) {
                        duration = host.getDuration();
                    }
                    if (question.questionType == 0) {
                        // Type 0 compares only the first chosen id with the first right id, so
                        // both lists must be non-empty.
                        choiceId = userQuestion.choiceIds.get(0);
                        isCorrect = TextUtils.equals(userQuestion.choiceIds.get(0), userQuestion.rightChoiceIds.get(0));
                    } else {
                        if (question.questionType == 2) {
                            List<String> userList = group.getAnswers(question);
                            List<String> rightList = group.getRightAnswers(question);
                            // Type 2 counts as correct only when both lists have the same length
                            // and match position by position. For example, user ["a", "b"] against
                            // right ["a", "c"] gives false, and the answer is sent as "a,b". A
                            // length mismatch stays false.
                            if (userList.size() == rightList.size()) {
                                isCorrect = true;
                                for (int i = 0; i < userList.size(); i++) {
                                    isCorrect &= TextUtils.equals(userList.get(i), rightList.get(i));
                                }
                            }
                            answer = TextUtils.join(",", userList);
                        }
                    }
                    String id = "";
                    if (host != null) {
                        // Without a host the training id stays the empty string.
                        id = host.getTaskMetadata().getTrainingId();
                    }
                    getModel().startTraining(id, taskId, choiceId, answer, isCorrect, duration);
                }
            }
        }
    }

    @Override
    protected void onUnbindView() {
        // After this, addNote, voteNote, removeNote and finishStage see a null view and
        // skip drawing.
        if (view != null) {
            view.showError();
        }
        this.view = null;
    }

    /**
     * Each stage query below delegates directly to dataManager and keeps no state of its own.
     */
    @Override
    public int getCorrectCount() {
        return dataManager.countUnfinished();
    }

    @Override
    public int getWrongCount() {
        return dataManager.countQuestions();
    }

    @Override
    public boolean isSubmitted() {
        return dataManager.hasPrevious();
    }

    @Override
    public boolean isLastStage() {
        return dataManager.hasNext();
    }

    @Override
    public boolean isAllCorrect() {
        // True only when a current item exists and reports itself finished; it is false when the
        // cursor is past the end.
        TaskItem item = dataManager.getCurrent();
        return item != null && item.isFinished();
    }

    @Override
    public void pauseStage() {
        // Redraws the current group in show-all result mode instead of advancing.
        reloadQuestions();
    }

    @Override
    public void resumeStage() {
        // Advances the cursor with moveNext, so each resume moves to the next item.
        refreshView();
    }

    @Override
    public List<String> getWordIds() {
        return dataManager.getAnsweredIds();
    }

    @Override
    public List<QuestionCache> getQuestionCaches() {
        return dataManager.getCaches();
    }

    /**
     * The current item is cast to ListenQuestionGroup; with no current item nothing changes. The
     * list returned by getNotes is edited and then redrawn.
     */
    @Override
    public void addNote(String questionId, QuestionNotes input, boolean isEdit) {
        // With no notes yet, the input becomes the only note. Otherwise a new note goes to the
        // front, while an edit replaces the content of the first note.
        ListenQuestionGroup group = (ListenQuestionGroup) dataManager.getCurrent();
        if (group != null) {
            List<QuestionNotes> notes = group.getNotes(questionId);
            if (notes.isEmpty()) {
                notes.add(input);
                showNotes(notes);
            } else {
                if (!isEdit) {
                    notes.add(0, input);
                } else {
                    notes.get(0).content = input.content;
                }
                showNotes(notes);
            }
        }
    }

    /**
     * Does nothing after unbind. Otherwise it pushes every note, in list order, to the view.
     */
    private void showNotes(List<QuestionNotes> notes) {
        if (view != null) {
            List<NoteModel> models = new ArrayList<>();
            for (QuestionNotes qnotes : notes) {
                models.add(NoteModel.from(qnotes));
            }
            view.showNotes(models);
        }
    }

    @Override
    public void voteNote(String questionId, String noteId, boolean isUp, int index) {
        // The vote applies only when the index is in range and the note at that position has the
        // given id. In every case where a notes list exists, the list is redrawn afterwards.
        if (dataManager.getCurrent() instanceof ListenQuestionGroup) {
            ListenQuestionGroup group = (ListenQuestionGroup) dataManager.getCurrent();
            List<QuestionNotes> notes = group.getNotes(questionId);
            if (notes != null) {
                if (notes.size() > index && index >= 0) {
                    QuestionNotes qnote = notes.get(index);
                    if (StringUtils.equals(qnote.id, noteId)) {
                        // isUp true adds an up-vote (+1) and false removes one (−1). The count
                        // never drops below 0, so 0 − 1 stays 0.
                        qnote.isVotedUp = isUp ? 1 : 0;
                        int step = isUp ? 1 : -1;
                        // For example, numVoteUp 3 with isUp true becomes 4 and isVotedUp becomes
                        // 1.
                        qnote.numVoteUp += step;
                        if (qnote.numVoteUp < 0) {
                            qnote.numVoteUp = 0;
                        }
                    }
                }
                if (view != null) {
                    List<NoteModel> models = new ArrayList<>();
                    for (QuestionNotes qnotes : notes) {
                        models.add(NoteModel.from(qnotes));
                    }
                    view.showNotes(models);
                }
            }
        }
    }

    @Override
    public void removeNote(String questionId, String noteId, int index) {
        // Same guard as voteNote: a stale index or a mismatched id removes nothing, but the list
        // is still redrawn.
        if (dataManager.getCurrent() instanceof ListenQuestionGroup) {
            ListenQuestionGroup group = (ListenQuestionGroup) dataManager.getCurrent();
            List<QuestionNotes> notes = group.getNotes(questionId);
            if (notes != null) {
                if (notes.size() > index && index >= 0) {
                    QuestionNotes qnote = notes.get(index);
                    if (StringUtils.equals(qnote.id, noteId)) {
                        notes.remove(index);
                    }
                }
                if (view != null) {
                    List<NoteModel> models = new ArrayList<>();
                    for (QuestionNotes qnotes : notes) {
                        models.add(NoteModel.from(qnotes));
                    }
                    view.showNotes(models);
                }
            }
        }
    }

    @Override
    public void finishStage() {
        // Only hides the loading state, and only while a view is bound.
        if (view != null) {
            view.hideLoading();
        }
    }
}
