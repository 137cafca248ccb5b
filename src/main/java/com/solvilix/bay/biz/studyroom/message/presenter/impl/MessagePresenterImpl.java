/*
 * Drives the study room message list with two paged loaders, one requesting the newest messages
 * and one the earlier ones. Binding attaches the newest loader. loadEarlier swaps in the earlier
 * one and reload swaps back, and each then calls finishRefresh so the list refreshes through
 * whichever loader is bound. Replies are posted on an io thread, with results handled on the main
 * thread. Strings passed to addDraft pile up until flushDrafts posts them as an
 * UnsentMessagesEvent.
 */
package com.solvilix.bay.biz.studyroom.message.presenter.impl;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPermissionCallback;
import com.solvilix.bay.biz.studyroom.message.presenter.MessageActionListener;
import com.solvilix.bay.biz.studyroom.message.presenter.MessagePresenter;
import com.solvilix.bay.biz.studyroom.message.model.MessageModel;
import com.solvilix.bay.biz.studyroom.message.view.MessageView;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessage;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;
import com.solvilix.bay.biz.studyroom.message.event.UnsentMessagesEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

// CHECKSTYLE:OFF
public class MessagePresenterImpl extends SBMvpPresenter<MessageModel, MessageView>
    implements MessagePresenter, MessageActionListener {

  /**
   * Null after onUnbindView, so every method here needs a bound view, including the reply results
   * that arrive later.
   */
  private MessageView view;
  /**
   * Keeps every addDraft string, duplicates included, and nothing here removes entries.
   */
  private List<String> drafts = new ArrayList<>();

  @Override
  protected void onBindView() {
    view = createView(MessageView.class);
    view.setEventListener(this);

    // The newest-messages loader goes first, so the first list shown holds the latest messages.
    view.bindLoader(latestLoader);

    addRoute(new PostPermissionCallback() {
      @Override
      public Boolean create(Void arg) {
        // The route yields true when the reply editor was open and has just been hidden.
        return view.hideEditor();
      }
    });
  }

  @Override
  protected void onUnbindView() {
    view = null;
  }

  @Override
  public void openUserProfile(StudyRoomMessage message) {
    view.openUserProfile(message);
  }

  @Override
  public void openPost(StudyRoomMessage message) {
    view.openPost(message);
  }

  @Override
  public void onReplyClick(StudyRoomMessage message, int position) {
    view.showReplyEditor(message, position);
  }

  @Override
  public void sendReply(StudyRoomMessage message,
      String content,
      final ReplyCallback callback) {
    view.showLoading();

    // The reply targets message.post.id and message.comment.id, so both must be non-null. The
    // request runs on Schedulers.io and its outcome is handled on the main thread.
    Subscription subscription =
        getModel().sendComment(message.post.id, message.comment.id, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SBRespHandler<StudyRoomComment>() {
              @Override
              public void onSuccess(StudyRoomComment data) {
                handleReplySuccess(data);
              }

              public void handleReplySuccess(StudyRoomComment data) {
                view.dismissLoading();
                // callback may be null; the view's own callback hides the editor.
                if (callback != null) {
                  callback.onReplySent();
                }
              }

              @Override
              public void onFailure(RespException error) {
                // On failure only the indicator and an error toast change. The callback is
                // skipped, so the editor stays open.
                view.dismissLoading();
                ErrorToaster.showErrorToast(error);
              }
            });

    addSubscription(subscription);
  }

  @Override
  public void addDraft(String replyContent) {
    drafts.add(replyContent);
  }

  @Override
  public void reload() {
    view.bindLoader(latestLoader);
    view.finishRefresh();
  }

  @Override
  public void loadEarlier() {
    // 切换到加载更早消息的 loader，重新更新数据
    view.bindLoader(earlierLoader);
    // The earlier loader is bound before finishRefresh so that recyclerView.refresh() runs with it
    // as the listener.
    view.finishRefresh();
  }

  @Override
  public void onLoadFinished() {
    view.finishRefresh();
  }

  @Override
  public void flushDrafts() {
    if (!drafts.isEmpty()) {
      // Posts the drafts list itself, not a copy, and only when it is non-empty. Since the list is
      // never cleared here, later flushes resend earlier entries too.
      EventBusUtils.post(new UnsentMessagesEvent(drafts));
    }
  }

  // 加载最新消息
  private PagedLoadPresenter<StudyRoomMessageList> latestLoader =
      new PagedLoadPresenter<StudyRoomMessageList>() {
        // Direction 1 asks for the newest messages with the page as the offset, so page 2 becomes
        // loadMessages(1, 2).
        @Override
        public Observable<StudyRoomMessageList> createRequest(int page) {
          // 加载最新消息
          return MessagePresenterImpl.this.getModel().loadMessages(1, page);
        }

        @Override
        public void addSubscription(Subscription subscription) {
          MessagePresenterImpl.this.addSubscription(subscription);
        }

        // A refresh replaces the whole list, while further pages are appended.
        @Override
        public void onRefreshSuccess(StudyRoomMessageList messages) {
          setMessages(messages);
        }

        @Override
        public void onMoreSuccess(StudyRoomMessageList messages) {
          appendMessages(messages);
        }

        void setMessages(StudyRoomMessageList messages) {
          view.setMessages(messages);
        }

        void appendMessages(StudyRoomMessageList messages) {
          view.appendMessages(messages);
        }

        @Override
        public int countItems(StudyRoomMessageList data) {
          return data.objects.size();
        }

        @Override
        public int parseTotal(StudyRoomMessageList data) {
          return data.total;
        }

        // A total of 0 simulates the footer tap, which drops the footer and switches to earlier
        // messages at once. Any other total shows the footer so the user can ask for them.
        @Override
        public void onAllLoaded() {
          if (getTotal() == 0) {
            view.triggerLoadMore();
          } else {
            view.showFooter();
          }
        }
      };

  // 加载更早的聊天记录
  private PagedLoadPresenter<StudyRoomMessageList> earlierLoader =
      new PagedLoadPresenter<StudyRoomMessageList>() {

        // Direction 0 asks for the earliest messages, so page 3 becomes loadMessages(0, 3).
        @Override
        public Observable<StudyRoomMessageList> createRequest(int page) {
          return MessagePresenterImpl.this.getModel().loadMessages(0, page);
        }

        @Override
        public void addSubscription(Subscription subscription) {
          MessagePresenterImpl.this.addSubscription(subscription);
        }

        // Unlike the newest loader, a refresh here keeps the rows already shown and appends the
        // page.
        @Override
        public void onRefreshSuccess(StudyRoomMessageList messages) {
          // 分页加载时，新页数据加到列表末尾
          appendMessages(messages);
        }

        @Override
        public void onMoreSuccess(StudyRoomMessageList messages) {
          appendEarlierMessages(messages);
        }

        void appendMessages(StudyRoomMessageList messages) {
          view.appendMessages(messages);
        }

        void appendEarlierMessages(StudyRoomMessageList messages) {
          view.appendMessages(messages);
        }

        @Override
        public int countItems(StudyRoomMessageList data) {
          return data.objects.size();
        }

        @Override
        public int parseTotal(StudyRoomMessageList data) {
          return data.total;
        }
      };
}
