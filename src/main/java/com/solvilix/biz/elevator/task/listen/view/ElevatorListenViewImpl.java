/*
 * Drives a single RecyclerView through a MultiTypeAdapter that registers one binder per row class
 * and holds the items list. showItems replaces that list in place, and the row callbacks turn taps
 * into ListenView events. Audio taps find their row and speak its first keyword, and the action
 * row's tap gathers answers from the question and blank rows. Note taps record which question they
 * concern in noteQuestion, so a later showNotes can put the returned notes on that question's note
 * row.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.listen.contract.ListenView;
import com.solvilix.biz.elevator.task.listen.view.model.ListenBase;
import com.solvilix.biz.elevator.task.listen.view.model.ListenConfig;
import com.solvilix.biz.elevator.task.listen.view.model.NoteListState;
import com.solvilix.biz.elevator.task.listen.view.model.PairedTaskDetail;
import com.solvilix.biz.elevator.task.listen.view.model.PlaceholderList;
import com.solvilix.biz.elevator.task.listen.view.model.PlaybackState;
import com.solvilix.biz.elevator.task.listen.view.model.TaskDetail2;
import com.solvilix.biz.elevator.task.listen.view.model.TaskRecord;
import com.solvilix.biz.elevator.task.listen.view.model.ToggleState;
import com.solvilix.biz.elevator.task.note.model.NoteModel;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The listening stage's page (built by the task screen's view factory): one list of the group's
 * audio, its questions and the submit action, then after the answers their analyses and notes.
 * The submit collects each question's answer as a ListenConfig: size the question's place, index
 * the chosen option, items the blanks' answers, flags 256 chosen, 257 filled, 273 not answered.
 */
public class ElevatorListenViewImpl extends SBMvpView<ListenView> implements ListenTaskView {

    /**
     * The whole page: getActionView hands out this list, and every row lives inside it.
     */
    private final RecyclerView listView;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * The adapter is given this same list object, so it is only ever changed in place and each
     * change is followed by a notify call.
     */
    private final List<ListenBase> items = new ArrayList<>();
    /**
     * The question position of the last note action that recorded one; showNotes matches
     * NoteListState.count against it. It is 0 until a note action sets it.
     */
    private int noteQuestion;

    public ElevatorListenViewImpl(Activity activity) {
        super(activity);
        // Inflated with no parent, so the layout's root must itself be a RecyclerView for this
        // cast to hold.
        listView = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.biz_elevator_layout_task_listen_page, null);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        // A tap on the controller casts the row at that position to TaskDetail2, so that row must
        // be one. The three speed callbacks do nothing.
        adapter.register(TaskRecord.class, new ListenTopViewBinder(activity, new ListenTopViewBinder.SpeedListener() {
            @Override
            public void onControllerClick(int position) {
                speak((TaskDetail2) items.get(position));
            }

            @Override
            public void onNormalSpeedClick(int position) {
            }

            @Override
            public void onSlowSpeedClick(int position) {
            }

            @Override
            public void onFastSpeedClick(int position) {
            }
        }));
        adapter.register(PairedTaskDetail.class, new QuestionViewBinder(activity, new QuestionViewBinder.QuestionListener() {
            @Override
            public void onOptionSelect(View option, int position) {
            }

            @Override
            public void onOptionConfirm(View option, int position) {
            }

            @Override
            public void onAudioToggle(int questionPosition, boolean clicked) {
                // Every question row whose count equals the tapped position is spoken, so two rows
                // sharing a count would both play.
                for (ListenBase item : items) {
                    if (item instanceof PairedTaskDetail && ((PairedTaskDetail) item).count == questionPosition) {
                        speak((TaskDetail2) item);
                    }
                }
            }

            @Override
            public void onWordClick(View wordView, String word) {
            }
        }));
        adapter.register(PlaceholderList.class, new BlankFillingViewBinder(activity, new BlankFillingViewBinder.BlankFillingListener() {
            @Override
            public void onWordClicked(View view, String word) {
            }

            @Override
            public void onAnswerChanged(int count) {
            }
        }));
        ListenActionViewBinder action = new ListenActionViewBinder(activity);
        action.setActionListener(new ListenActionViewBinder.ActionListener() {
            @Override
            public void onActionClicked() {
                // The answers are read from items at the moment of the tap, in row order.
                getEventListener().onSubmitAnswers(collectAnswers());
            }
        });
        // ToggleState rows carry the submit action.
        adapter.register(ToggleState.class, action);
        adapter.register(PlaybackState.class, new ListenAnalysisViewBinder(activity, new ListenAnalysisViewBinder.AnalysisListener() {
            @Override
            public void onListenScriptClicked() {
            }

            @Override
            public void onWordClicked(View view, String word) {
            }
        }));
        adapter.register(NoteListState.class, new NotesViewBinder(activity, new NotesViewBinder.NotesListener() {
            @Override
            public void onNoteClick(View view, String id, int position, int subPosition, int holderPosition) {
                // The tapped question is remembered before the dislike goes out, so the notes that
                // come back land on its row.
                noteQuestion = position;
                getEventListener().onDislikeNote(view, id, position, subPosition);
            }

            @Override
            public void onMoreClick(int count) {
                getEventListener().onMoreNotes(count);
            }

            @Override
            public void onCreateNoteClick(int position, int subPosition) {
                // Writing a note records subPosition as the question, while the other note actions
                // record position.
                noteQuestion = subPosition;
                getEventListener().onWriteNote(subPosition);
            }

            @Override
            public void onPraiseClick(View view, String noteId, boolean selected, int position, int notePosition, int holderPosition) {
                noteQuestion = position;
                getEventListener().onVoteNote(view, noteId, selected, position, notePosition);
            }

            @Override
            public void onNoteReply(int holderPosition, int position, String noteId, String noteContent) {
                noteQuestion = position;
                getEventListener().onEditNote(position, noteId, noteContent);
            }

            @Override
            public void onNoteMoreClick(View view, String id, int position, int subPosition, int holderPosition) {
                // A report leaves noteQuestion as it was, so a following showNotes goes to the
                // question last touched by another note action.
                getEventListener().onReportNote(view, id, position, subPosition);
            }
        }));
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    private void speak(TaskDetail2 item) {
        // Only the first keyword is spoken. A null or empty keyword list plays nothing, and
        // listView is passed as the view the sound belongs to.
        if (item.keywords != null && !item.keywords.isEmpty()) {
            getEventListener().onSpeak(listView, item.keywords.get(0));
        }
    }

    /**
     * Walks items in order and skips every row that is neither a question nor a blank group. For
     * example, a question row with count 2 and selectedIndex -1 gives size 2, index -1 and flags
     * 273, while a blank row with columns 3 gives size 3, its rightItems and flags 257.
     */
    private List<ListenConfig> collectAnswers() {
        List<ListenConfig> configs = new ArrayList<>();
        for (ListenBase item : items) {
            ListenConfig config = new ListenConfig();
            if (item instanceof PairedTaskDetail) {
                config.size = ((PairedTaskDetail) item).count;
                config.index = ((PairedTaskDetail) item).selectedIndex;
                config.flags = config.index == -1 ? 273 : 256;
            } else if (item instanceof PlaceholderList) {
                config.size = ((PlaceholderList) item).columns;
                // This is the row's own rightItems list, not a copy of it.
                config.items = ((PlaceholderList) item).rightItems;
                config.flags = 257;
            } else {
                continue;
            }
            configs.add(config);
        }
        return configs;
    }

    @Override
    public View getActionView() {
        return listView;
    }

    /** The page's rows come at once; only an upload shows a loading dialog. */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Both hideLoading and showError just close the loading dialog.
        dismissLoading();
    }

    @Override
    public void showError() {
        dismissLoading();
    }

    @Override
    public void showItems(List<ListenBase> list) {
        // Clearing and refilling keeps the adapter's list object, so the caller's list never
        // becomes the adapter's backing list.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItemsAndCheckMore(List<ListenBase> list, boolean checkMore) {
        showItems(list);
        // checkMore is ignored; after the rows are replaced, the list returns to the top.
        listView.scrollToPosition(0);
    }

    /** The notes of the question whose notes were last touched. */
    @Override
    public void showNotes(List<NoteModel> notes) {
        // Every note row whose count matches is updated and redrawn on its own, so the other rows
        // stay as they are.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof NoteListState && ((NoteListState) items.get(i)).count == noteQuestion) {
                ((NoteListState) items.get(i)).notes = notes;
                adapter.notifyItemChanged(i);
            }
        }
    }
}
