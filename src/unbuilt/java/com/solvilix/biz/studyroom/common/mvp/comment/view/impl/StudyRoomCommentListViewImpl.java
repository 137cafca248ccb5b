/*
 * Shows a study-room comment list by putting a CommentAdapter into a LoadingRecyclerView and
 * forwarding comment and avatar taps from the adapter to the presenter. The presenter drives the
 * rest through showMoreDialog, openReport and openProfile. The dialog offers reply to everyone,
 * report for other users' comments, and delete with a confirmation step for the viewer's own
 * comments. Reply notifies an optional ReplyListener and then scrolls to the comment, accounting
 * for a header when one was added.
 */
package com.solvilix.biz.studyroom.common.mvp.comment.view.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvilix.R;
import com.solvilix.biz.common.ProfileProvider;
import com.solvilix.biz.common.cview.loading.LoadingListener;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.profile.activity.ProfileActivity;
import com.solvilix.biz.report.SolvilixReportActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.common.mvp.comment.adapter.CommentAdapter;
import com.solvilix.biz.studyroom.common.mvp.comment.presenter.CommentPresenter;
import com.solvilix.biz.studyroom.common.mvp.comment.view.CommentListView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StudyRoomCommentListViewImpl extends SBMvpView<CommentPresenter> implements CommentListView {
    protected Activity activity;
    protected View contentView;
    protected LoadingRecyclerView recyclerView;

    private CommentAdapter adapter;
    private ReplyListener replyListener;
    /**
     * True once a header occupies adapter position 0, which shifts every comment's scroll position
     * by one.
     */
    private boolean headerAdded = false;

    /**
     * getPresenter() is read at tap time, so the presenter may be attached after construction.
     */
    private CommentAdapter.OnCommentClickListener adapterListener = new CommentAdapter.OnCommentClickListener() {
        @Override
        public void onCommentClick(StudyRoomComment comment, int position) {
            getPresenter().onCommentClick(comment, position);
        }

        @Override
        public void onAvatarClick(StudyRoomComment comment) {
            getPresenter().onAvatarClick(comment);
        }

        // Plain item taps are deliberately ignored.
        @Override
        public void onItemClick(int position) {
        }
    };

    public StudyRoomCommentListViewImpl(Activity activity) {
        super(activity);
        this.activity = activity;

        contentView = LayoutInflater.from(this.activity).inflate(R.layout.biz_layout_studyroom_comment_list, null);
        recyclerView = (LoadingRecyclerView) contentView.findViewById(R.id.list);

        adapter = new CommentAdapter(this.activity);

        recyclerView.setAdapter(adapter);

        adapter.setListener(adapterListener);
    }

    public View getContentView() {
        return contentView;
    }

    public void addHeaderView(View view) {
        recyclerView.addHeaderView(view);
        headerAdded = true;
    }

    @Override
    public void setPresenter(CommentPresenter presenter) {
        super.setPresenter(presenter);
    }

    public void setComments(List<StudyRoomComment> comments) {
        adapter.setData(comments);
    }

    public void appendComments(List<StudyRoomComment> comments) {
        adapter.appendData(comments);
    }

    public void addComment(StudyRoomComment comment) {
        adapter.addComment(comment);
    }

    public void setLoadingListener(LoadingListener listener) {
        recyclerView.setListener(listener);
    }

    /**
     * Clears the recycler's loading state first, then the adapter's comments.
     */
    @Override
    public void reset() {
        recyclerView.reset();
        adapter.clear();
    }

    public void scrollTo(int position, int offset) {
        // position is a layout position and offset is in pixels from the list's top edge.
        recyclerView.getLayoutManager().scrollToPositionWithOffset(position, offset);
    }

    public interface ReplyListener {
        void onReplyClicked(StudyRoomComment comment);
    }

    @Override
    public void showMoreDialog(final StudyRoomComment comment, final int position) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.biz_layout_studyroom_comment_more, null);
        View reportButton = view.findViewById(R.id.tv_studyroom_list_more_report);
        View deleteButton = view.findViewById(R.id.tv_studyroom_list_more_delete);
        View replyButton = view.findViewById(R.id.tv_studyroom_list_more_replay);

        // StringUtils.equals compares the two ids without throwing when either one is null; a
        // match means the viewer wrote the comment.
        if (StringUtils.equals(comment.user.id, ProfileProvider.getUserId(getActivity()))) {
            reportButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        // Reply is offered for every comment, whoever wrote it.
        replyButton.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Every dialog button dismisses the dialog before it acts, so the menu never stays open
        // behind the next screen or dialog.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                notifyReplyListener(comment);

                // Waits 500 ms after the dialog closes and the listener runs before scrolling.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With a header, a comment at position 3 sits at list position 4, so the
                        // scroll target is position + 1.
                        if (headerAdded) {
                            recyclerView.getView().smoothScrollToPosition(position + 1);
                        } else {
                            recyclerView.getView().smoothScrollToPosition(position);
                        }
                    }
                }, 500);
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getPresenter().reportComment(comment);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Deleting takes a second confirmation dialog; only the positive button reaches
                // the presenter.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.biz_text_studyroom_delete_title);
                builder.setPositiveButton(R.string.common_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().deleteComment(comment);
                    }
                });
                builder.setNegativeButton(R.string.common_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog is the confirmation dialog passed to the callback, not the
                        // menu dialog, which was already dismissed.
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        dialog.show();

        // Sized after show() so the layout applies to the window that is now displayed.
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        int paddingLeft = decorView.getPaddingLeft();
        int paddingRight = decorView.getPaddingRight();
        // Width is the dimension plus the decor view's horizontal padding; for example, 10 px on
        // each side and a 300 px dimension give 320 px.
        int w = paddingLeft + paddingRight + activity.getResources().getDimensionPixelSize(R.dimen.width97);
        dialog.getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setReplyListener(ReplyListener listener) {
        replyListener = listener;
    }

    /**
     * With no listener set, reply only dismisses the dialog and scrolls.
     */
    protected void notifyReplyListener(StudyRoomComment comment) {
        if (replyListener != null) {
            replyListener.onReplyClicked(comment);
        }
    }

    @Override
    public void openReport(StudyRoomComment comment) {
        // Opens the report screen for the comment's own reportUrl.
        activity.startActivity(SolvilixReportActivity.createIntent(activity, comment.reportUrl));
    }

    @Override
    public void openProfile(StudyRoomComment comment) {
        // Opens the profile of the comment's author by user id.
        getActivity().startActivity(ProfileActivity.createIntent(getActivity(), comment.user.id));
    }
}
