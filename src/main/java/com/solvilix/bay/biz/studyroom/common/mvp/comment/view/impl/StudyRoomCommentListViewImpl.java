/*
 * Shows a comment list. The constructor inflates the comment list layout, attaches a
 * CommentAdapter and registers a listener that forwards reply and comment taps to the event
 * listener. Callers set or append comments, add a header above them, and scroll to a position.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.comment.view.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.bay.biz.studyroom.common.mvp.comment.adapter.CommentAdapter;
import com.solvilix.bay.biz.studyroom.common.mvp.comment.presenter.CommentPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.comment.view.CommentView;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.tools.mvp.Marker;

public class StudyRoomCommentListViewImpl extends SBMvpView implements CommentView {

    protected Activity activity;
    protected View rootView;
    protected LoadingRecyclerView recyclerView;
    private CommentAdapter adapter;
    private boolean loaded = false;
    /**
     * Bridges adapter callbacks to the presenter. getEventListener is read at each tap, so the
     * presenter can be set after construction, but it must be a CommentPresenter. Item clicks are
     * ignored.
     */
    private CommentAdapter.CommentActionListener listener = new CommentAdapter.CommentActionListener() {
        @Override
        public void onReplyClick(StudyRoomComment comment, int position) {
            ((CommentPresenter)getEventListener()).onReplyClick(comment, position);
        }

        @Override
        public void onCommentClick(StudyRoomComment comment) {
            ((CommentPresenter)getEventListener()).onCommentClick(comment);
        }

        @Override
        public void onItemClick(int position) {

        }
    };

    @Override
    public void setEventListener(Object eventListener) {
        setFailureListener((CommentPresenter) eventListener);
    }

    public StudyRoomCommentListViewImpl(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = LayoutInflater.from(this.activity).inflate(StudyRoomResources.layout.biz_studyroom_layout_studyroom_comment_list, null);
        recyclerView = (LoadingRecyclerView) rootView.findViewById(StudyRoomResources.id.list);
        adapter = new CommentAdapter(this.activity);
        recyclerView.setAdapter(adapter);
        adapter.setListener(listener);
    }

    public void setFailureListener(CommentPresenter failureListener) {
        super.setEventListener(failureListener);
    }

    public View getContentView() {
        return rootView;
    }

    /** A view above the comments (the post reader's post). */
    public void addHeaderView(View view) {
        recyclerView.addHeaderView(view);
    }

    public void setComments(java.util.List<StudyRoomComment> comments) {
        adapter.setData(comments);
    }

    public void addComment(StudyRoomComment comment) {
        // Wraps the comment in a one-item list and appends it through addData, which redraws the
        // whole list.
        adapter.addData(java.util.Collections.singletonList(comment));
    }

    /**
     * The cast requires the recycler view to use a LinearLayoutManager, or it throws. The offset
     * is measured from the list's start edge to the item.
     */
    public void scrollTo(int position, int offset) {
        ((android.support.v7.widget.LinearLayoutManager) recyclerView.getView().getLayoutManager())
                .scrollToPositionWithOffset(position, offset);
    }
}
