/*
 * Shows the message list and a reply editor for the study room message screen. Adapter callbacks,
 * the load-more view and the editor's submit all become presenter calls. A reply is tracked
 * through currentMessage: tapping reply on a message stores it and opens the editor, and
 * submitting sends the text with that stored message, hiding the editor once the presenter reports
 * it sent. The editor starts hidden, and a back press while it shows only hides it again.
 */
package com.solvilix.biz.studyroom.message.view.impl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.solvilix.R2;
import com.solvilix.biz.common.cview.loading.LoadingListener;
import com.solvilix.biz.profile.activity.ProfileActivity;
import com.solvilix.biz.studyroom.common.cview.CommentInputBar;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessage;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;
import com.solvilix.biz.studyroom.common.mvp.StudyRoomBaseListView;
import com.solvilix.biz.studyroom.message.adapter.StudyRoomMessageAdapter;
import com.solvilix.biz.studyroom.message.presenter.StudyRoomMessagePresenter;
import com.solvilix.biz.studyroom.message.view.StudyRoomMessageView;
import com.solvilix.biz.studyroom.postread.activity.StudyRoomPostReadActivity;

public class StudyRoomMessageViewImpl extends StudyRoomBaseListView<StudyRoomMessagePresenter> implements StudyRoomMessageView {

    private StudyRoomMessageAdapter adapter;
    private CommentInputBar editor;

    private View rootLayout;
    private View footView;
    /**
     * Set by a reply tap and read on submit; it stays null until the first reply tap.
     */
    private StudyRoomMessage currentMessage;

    public StudyRoomMessageViewImpl(Activity activity) {
        super(activity);
        rootLayout = hostActivity.findViewById(R2.id.layout_studyroom_message_root);

        StudyRoomMessageAdapter.OnMessageActionListener listener = new StudyRoomMessageAdapter.OnMessageActionListener() {
            @Override
            public void onReplyClick(StudyRoomMessage message, int position) {
                // Stored before the presenter is told, so a later submit replies to this message.
                currentMessage = message;
                getPresenter().onReplyClick(message, position);
            }

            @Override
            public void onPostClick(StudyRoomMessage post) {
                getPresenter().onPostClick(post);
            }

            @Override
            public void onSend(String content) {
                getPresenter().onUserClick(content);
            }

            // Ignored in this view.
            @Override
            public void onLoad(int count) {

            }

            @Override
            public void onUserClick(StudyRoomMessage message) {
                getPresenter().onUserClick(message);
            }
        };
        adapter.setListener(listener);

        RelativeLayout contentContainer = (RelativeLayout) hostActivity.findViewById(R2.id.layout_studyroom_message_container);
        contentContainer.addView(getContentView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Attached through addHeaderView, so it sits at the top of the list rather than the
        // bottom.
        footView = LayoutInflater.from(hostActivity).inflate(R2.layout.biz_layout_studyroom_message_list_footview, recyclerView, false);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view removes itself before loading, and addFootView can put it back later;
                // clickLoadMore follows this same path.
                recyclerView.removeHeaderView(footView);
                getPresenter().onLoadMore();
            }
        });

        RelativeLayout editorContainer = (RelativeLayout) hostActivity.findViewById(R2.id.layout_studyroom_message_editor);
        editor = new CommentInputBar(activity, editorContainer);
        editorContainer.addView(editor.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        editor.setOnCommentSubmitListener(new CommentInputBar.OnCommentSubmitListener() {
            @Override
            public void onSubmit(CharSequence content) {
                // The editor is hidden only after the presenter confirms the send.
                getPresenter().sendReply(currentMessage, content.toString(), new StudyRoomMessagePresenter.MessageSentListener() {
                    @Override
                    public void onSent() {
                        editor.setVisibility(View.GONE);
                    }
                });
            }
        });
        // Hidden until showReplyEditor is called.
        editor.setVisibility(View.GONE);
    }

    @Override
    public void setupAdapter() {
        adapter = new StudyRoomMessageAdapter(hostActivity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true only when the editor was visible; in that case the editor is hidden and the
     * activity stays open.
     */
    @Override
    public boolean handleBackPress() {
        boolean handled = false;
        if (editor.getView().getVisibility() == View.VISIBLE) {
            editor.setVisibility(View.GONE);
            handled = true;
        }
        return handled;
    }

    @Override
    public void showMessages(StudyRoomMessageList messages) {
        // A first page is added with addMessages, while more pages go through insertMessages.
        adapter.addMessages(messages.objects);
    }

    @Override
    public void showMoreMessages(StudyRoomMessageList messages) {
        adapter.insertMessages(messages.objects);
    }

    @Override
    public void showReplyEditor(final StudyRoomMessage message, final int position) {
        editor.setVisibility(View.VISIBLE);
        editor.getEditText().setHint("回复 " + message.user.nickname + ":");
        editor.getEditText().setText("");
        // The edit text gets focus first, because the input method manager shows the keyboard for
        // that view.
        editor.getEditText().requestFocus();
        InputMethodManager imm = (InputMethodManager) editor.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor.getEditText(), 0);

        // scroll once the keyboard has had time to resize the list
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Position is the adapter index that came with the reply tap, so the replied
                // message stays in view.
                recyclerView.getView().scrollToPosition(position);
            }
        }, 500);
    }

    @Override
    public void openProfile(StudyRoomMessage message) {
        getActivity().startActivity(ProfileActivity.createIntent(getActivity(),message.user.id));
    }

    @Override
    public void openPost(StudyRoomMessage message) {
        if (message.post != null) {
            // Post type 0 opens the reader with 0, type 1 with 2; other types and messages without
            // a post open nothing.
            if (message.post.postType == 0) {
                getActivity().startActivity(StudyRoomPostReadActivity.createIntent(getActivity(), message.post, 0, false));
            } else if (message.post.postType == 1) {
                getActivity().startActivity(StudyRoomPostReadActivity.createIntent(getActivity(), message.post, 2, false));
            }
        }
    }

    @Override
    public void addFootView() {
        // The check keeps the load-more view from being added twice.
        if (!recyclerView.hasHeaderView(footView)) {
            recyclerView.addHeaderView(footView);
        }
    }

    @Override
    public void setLoadingListener(LoadingListener l) {
        recyclerView.setListener(l);
        // Pull-to-refresh is turned off, so the listener is set with no refresh gesture.
        recyclerView.setRefreshEnabled(false);
    }

    @Override
    public void finishLoading() {
        recyclerView.finishRefresh();
    }

    @Override
    public void clickLoadMore() {
        // Runs the same path as a user tap on the load-more view.
        footView.performClick();
    }

    @Override
    public void setContentVisible(boolean visible) {
        // Shows or hides the whole message screen, editor included.
        rootLayout.setVisibility(visible? View.VISIBLE : View.GONE);
    }
}
