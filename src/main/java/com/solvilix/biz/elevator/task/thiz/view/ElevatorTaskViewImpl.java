/*
 * Binds the task screen's existing views, found in the activity's layout rather than inflated
 * here. Stages hand their page to addStageView, and the presenter drives the status line, the
 * progress text and the next button. updateProgress stores the answered flag that updateActions
 * reads, so it must run first for the button to match the current page. One VideoPlayer plays
 * spoken audio and is released when the stage container leaves the window. Next taps, showResult
 * and note dialogs report back through TaskEventListener, and showScore hands off to the finish
 * screen.
 */
package com.solvilix.biz.elevator.task.thiz.view;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.sdk.TaskScore;
import com.solvilix.biz.elevator.task.thiz.activity.ElevatorTaskFinishActivity;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;
import com.solvilix.biz.elevator.task.thiz.taskflow.TaskEventListener;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.ui.cview.indicator.Indicator;

import java.util.Collections;
import java.util.Locale;

/**
 * The task screen (ElevatorTaskEntranceActivity's layout): the stage's page, the progress and
 * result line and the next button; note writing in a dialog; the score opens the finish screen.
 */
public class ElevatorTaskViewImpl extends SBMvpView<TaskEventListener> implements TaskView {

    private final ViewGroup stageLayout;
    private final TextView progressText;
    private final TextView statusText;
    private final TextView nextButton;
    /**
     * Null until the first speak, and replaced on each later call.
     */
    private VideoPlayer player;
    /**
     * Set by updateProgress; while it is false, updateActions hides the next button.
     */
    private boolean answered;

    public ElevatorTaskViewImpl(Activity activity) {
        super(activity);
        // These lookups need the activity's content view already set, which the entrance activity
        // does before constructing this view.
        stageLayout = activity.findViewById(R.id.elevator_task_layout_stage);
        progressText = activity.findViewById(R.id.elevator_task_tv_progress);
        statusText = activity.findViewById(R.id.elevator_task_tv_status);
        nextButton = activity.findViewById(R.id.elevator_task_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next reports onSkip, the same event that showResult sends.
                getEventListener().onSkip();
            }
        });
        stageLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Releasing on detach stops playback when the stage container leaves the window.
                if (player != null) {
                    player.release();
                    player = null;
                }
            }
        });
    }

    @Override
    protected Indicator findIndicatorView() {
        return (Indicator) getActivity().findViewById(R.id.elevator_task_indicator);
    }

    @Override
    public boolean isReady() {
        // Ready for as long as the activity is not finishing.
        return !getActivity().isFinishing();
    }

    @Override
    public void addStageView(View view) {
        // Re-adding the page that is already shown does nothing. Otherwise the old page is cleared
        // and the view is detached from any other parent first, because addView throws if the
        // child still has a parent.
        if (view.getParent() != stageLayout) {
            stageLayout.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            stageLayout.addView(view);
        }
    }

    @Override
    public void showStageStart() {
        statusText.setText("");
    }

    @Override
    public void showSubmitted() {
        statusText.setText("已提交");
    }

    @Override
    public void showCompleted() {
        statusText.setText("全部完成");
    }

    /**
     * The stages count their questions left and all of them; the line shows the ones done. The
     * stages tell whether the page shown is answered (a word list counts as answered).
     */
    @Override
    public void updateProgress(int correctCount, int wrongCount, boolean isSubmitted, boolean isAnswered) {
        // For example, 3 and 10 give total 10 and show "7/10". Using max and min means the result
        // does not depend on which argument is which.
        int total = Math.max(correctCount, wrongCount);
        progressText.setText(String.format(Locale.US, "%d/%d", total - Math.min(correctCount, wrongCount), total));
        // Kept for updateActions, which runs separately.
        answered = isAnswered;
    }

    @Override
    public void showUnfinishedStage() {
        statusText.setText("");
    }

    @Override
    public void showAllCorrect() {
        statusText.setText("全部正确");
    }

    @Override
    public void showNotAllCorrect() {
        statusText.setText("继续加油");
    }

    /** Once the page is answered the next button leads on (isSubmitted: a page came before it). */
    @Override
    public void updateActions(boolean isSubmitted, boolean canFinish) {
        // Neither argument affects the button; only the answered flag stored by updateProgress
        // decides it.
        nextButton.setVisibility(answered ? View.VISIBLE : View.GONE);
    }

    @Override
    public void speak(View view, String url) {
        // The previous player is released so that only one clip plays at a time.
        if (player != null) {
            player.release();
        }
        player = new VideoPlayer(getActivity());
        // Plays a single URL, and the no-op listener means no playback events come back.
        player.play(new MediaRequest.Builder().addUrls(Collections.singletonList(url)).build(), new NoOpPlaybackListener());
    }

    @Override
    public void showResult() {
        getEventListener().onSkip();
    }

    @Override
    public void refresh() {
        stageLayout.requestLayout();
    }

    /** A new note on the question: its text goes to the question's notes. */
    @Override
    public void showNote(String projectId, final String questionId) {
        final EditText input = new EditText(getActivity());
        // Cancel just closes the dialog. Publish sends the typed text with an empty third argument
        // and false.
        new AlertDialog.Builder(getActivity()).setTitle("写笔记").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发布", (dialog, which) ->
                        getEventListener().submitQuestionNote(questionId, input.getText().toString(), "", false))
                .show();
    }

    /** An edited note: its new text. */
    @Override
    public void showComment(String projectId, String questionId, String noteId, String content) {
        // No dialog is shown; the content given is submitted as the note's new text as it stands.
        getEventListener().submitEditedNote(projectId, questionId, noteId, content, false);
    }

    @Override
    public void showContent(String projectId, String questionId) {
        stageLayout.requestLayout();
    }

    @Override
    public void onNotesLoaded() {
        // Confirms that a note was published.
        showToast("笔记已发布");
    }

    @Override
    public void onNotesFailed() {
        dismissLoading();
    }

    @Override
    public void showScore(TaskMetadata metadata, TaskScore score) {
        // The finish screen is started and this one is finished, so going back does not return to
        // the finished task.
        getActivity().startActivity(ElevatorTaskFinishActivity.createIntent(getActivity(), metadata, score));
        getActivity().finish();
    }
}
