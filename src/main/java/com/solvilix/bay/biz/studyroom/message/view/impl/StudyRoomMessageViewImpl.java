/*
 * Builds the message screen inside the activity. The list goes into a container, adapter clicks
 * are forwarded to the presenter, and a reply editor bar and a tappable footer for earlier
 * messages are added. A reply click stores the target message before asking the presenter to open
 * the editor. Sending passes that target and the typed text to sendReply, and success hides the
 * editor. The footer removes itself when tapped and asks for earlier messages, and triggerLoadMore
 * takes the same path by simulating the tap.
 */
package com.solvilix.bay.biz.studyroom.message.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.common.activity.StudyRoomWebViewListener;
import com.solvilix.bay.biz.studyroom.common.cview.ReplyViewHolder;
import com.solvilix.bay.biz.studyroom.common.mvp.StudyRoomBaseListView;
import com.solvilix.bay.biz.studyroom.message.adapter.StudyRoomMessageAdapter;
import com.solvilix.bay.biz.studyroom.message.presenter.MessageActionListener;
import com.solvilix.bay.biz.studyroom.message.view.MessageView;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.cview.loading.LoadingPresenter;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessage;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;
import com.solvilix.biz.web.WebPageIntentBuilder;

import java.util.Locale;

// CHECKSTYLE:OFF
public class StudyRoomMessageViewImpl extends StudyRoomBaseListView<MessageActionListener>
        implements MessageView {

    /**
     * Resolved from the activity layout after the super constructor has run; only setRootVisible
     * uses it.
     */
    private View rootView2 = activity.findViewById(R.id.layout_studyroom_message_root);
    /**
     * Set on each reply click and read on send, so a send answers the most recently clicked
     * message.
     */
    private StudyRoomMessage replyTarget;
    private StudyRoomMessageAdapter adapter;
    private ReplyViewHolder editorView;
    private View footView;

    public StudyRoomMessageViewImpl(Activity activity) {
        super(activity);

        StudyRoomMessageAdapter.MessageActionListener listener =
                new StudyRoomMessageAdapter.MessageActionListener() {
                    @Override
                    public void onAvatarClick(StudyRoomMessage message) {
                        getPresenter().openUserProfile(message);
                    }

                    @Override
                    public void onItemClick(int position) {
                    }

                    @Override
                    public void onPostClick(StudyRoomMessage message) {
                        getPresenter().openPost(message);
                    }

                    @Override
                    public void onReplyClick(StudyRoomMessage message, int position) {
                        replyTarget = message;
                        getPresenter().onReplyClick(message, position);
                    }

                    @Override
                    public void onMessageRead(String message) {
                        // Each read message string goes to the presenter's draft list.
                        getPresenter().addDraft(message);
                    }
                };

        // adapter is created in initViews, which must have run before this line.
        adapter.setListener(listener);
        RelativeLayout container = (RelativeLayout) this.activity.findViewById(
                R.id.layout_studyroom_message_container);
        container.addView(getRootView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 创建“加载更多”
        footView = LayoutInflater.from(this.activity)
                .inflate(R.layout.biz_studyroom_layout_studyroom_message_list_footview, recyclerView,
                        false);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer removes itself before earlier messages load, and showFooter re-adds
                // it only when it is absent.
                recyclerView.removeFooterView(footView);
                getPresenter().loadEarlier();
            }
        });

        // 编辑条
        RelativeLayout editorContainer =
                (RelativeLayout) this.activity.findViewById(R.id.layout_studyroom_message_editor);
        editorView = new ReplyViewHolder(activity, editorContainer);
        editorContainer.addView(editorView.getRootView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editorView.setListener(new ReplyViewHolder.ReplyListener() {
            @Override
            public void onSend(CharSequence text) {
                // replyTarget must already be set by a reply click, since the presenter reads its
                // post and comment.
                getPresenter().sendReply(replyTarget, text.toString(),
                        new MessageActionListener.ReplyCallback() {
                            @Override
                            public void onReplySent() {
                                // Runs only after a successful send, so on failure the editor
                                // stays open with its text.
                                editorView.setVisibility(View.GONE);
                            }
                        });
            }
        });
        // The editor starts hidden, and showReplyEditor reveals it.
        editorView.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        adapter = new StudyRoomMessageAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean hideEditor() {
        boolean hidden = false;
        // Returns false, changing nothing, when the editor is already hidden.
        if (editorView.getRootView().getVisibility() == View.VISIBLE) {
            editorView.setVisibility(View.GONE);
            hidden = true;
        }
        return hidden;
    }

    @Override
    public void setMessages(StudyRoomMessageList data) {
        adapter.setData(data.objects);
    }

    @Override
    public void appendMessages(StudyRoomMessageList data) {
        adapter.addData(data.objects);
    }

    @Override
    public void showReplyEditor(final StudyRoomMessage message, final int position) {
        editorView.setVisibility(View.VISIBLE);
        // Each opening clears earlier text and names the target user in the hint.
        editorView.getEditText().setHint("回复 " + message.user.nickname + ":");
        editorView.getEditText().setText("");
        editorView.getEditText().requestFocus();

        InputMethodManager imm =
                (InputMethodManager) editorView.getEditText().getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editorView.getEditText(), 0);

        // 滚动到目标位置
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the editor opens and scrolls to the clicked row's adapter
                // position.
                recyclerView.getView().smoothScrollToPosition(position);
            }
        }, 500);
    }

    @Override
    public void openUserProfile(StudyRoomMessage message) {
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        // The account service from the registry builds the profile intent from the message
        // author's id.
        Intent i = accountSdk.getUserProfileIntent(getActivity(), message.user.id);
        getActivity().startActivity(i);
    }

    @Override
    public void openPost(StudyRoomMessage message) {
        // A message without a post does nothing. Otherwise the post id fills both the formatted
        // web address and the post_id extra.
        if (message.post != null) {
            // 打开站内
            String url = String.format(Locale.US,
                    "https://www.app.example/studyroom/posts/%s?quit=true", message.post.id);
            Intent i = new WebPageIntentBuilder(getActivity()).setUrl(url)
                    .putExtra("post_id", message.post.id)
                    .setHandler(StudyRoomWebViewListener.class)
                    .build();
            getActivity().startActivity(i);
        }
    }

    @Override
    public void showFooter() {
        // The hasFooterView check keeps repeated onAllLoaded calls from adding the footer twice.
        if (!recyclerView.hasFooterView(footView)) {
            recyclerView.addFooterView(footView);
        }
    }

    @Override
    public void bindLoader(LoadingPresenter presenter) {
        recyclerView.setListener(presenter);
        // Every rebind also turns pull-to-refresh off, leaving refreshes to finishRefresh.
        recyclerView.setRefreshEnabled(false);
    }

    @Override
    public void finishRefresh() {
        // Refreshes through whichever loader bindLoader set last.
        recyclerView.refresh();
    }

    @Override
    public void triggerLoadMore() {
        // Reuses the footer's click handler: the footer is removed, then loadEarlier runs.
        footView.performClick();
    }

    @Override
    public void setRootVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden root takes no layout space.
        rootView2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
