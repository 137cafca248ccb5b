/*
 * Adds the calls a host screen makes on the message presenter: ending a load, posting collected
 * drafts and reloading the newest messages.
 */
package com.solvilix.bay.biz.studyroom.message.presenter;

import com.solvilix.bay.biz.studyroom.message.model.MessageModel;
import com.solvilix.bay.biz.studyroom.message.view.MessageView;
import com.solvilix.biz.common.mvp3.PresenterContract;

// CHECKSTYLE:OFF
public interface MessagePresenter extends PresenterContract<MessageModel, MessageView> {

  void onLoadFinished();

  void flushDrafts();

  void reload();
}
