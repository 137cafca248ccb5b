/*
 * Defines what the presenter asks of the message screen: swapping the paging loader, filling or
 * extending the list, navigation, and control of the reply editor and footer.
 */
package com.solvilix.bay.biz.studyroom.message.view;

import com.solvilix.bay.biz.studyroom.message.presenter.MessageActionListener;
import com.solvilix.biz.common.cview.loading.LoadingPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessage;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;

// CHECKSTYLE:OFF
public interface MessageView extends SBMvpViewContract<MessageActionListener> {

  /**
   * The presenter switches between its newest and earlier loaders through this.
   */
  void bindLoader(LoadingPresenter presenter);

  void setMessages(StudyRoomMessageList data);

  void appendMessages(StudyRoomMessageList data);

  void openUserProfile(StudyRoomMessage message);

  void openPost(StudyRoomMessage message);

  void showReplyEditor(StudyRoomMessage message, int position);

  void showFooter();

  void finishRefresh();

  void triggerLoadMore();

  /**
   * True only when the editor was visible and this call hid it.
   */
  boolean hideEditor();
}
