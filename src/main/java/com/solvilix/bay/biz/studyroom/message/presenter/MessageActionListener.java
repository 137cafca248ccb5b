/*
 * Lists the actions the message screen forwards to its presenter: navigation, replying, draft
 * collection and loading earlier messages.
 */
package com.solvilix.bay.biz.studyroom.message.presenter;

import com.solvilix.biz.studyroom.sdk.StudyRoomMessage;
import com.solvilix.tools.mvp.Marker;

// CHECKSTYLE:OFF
public interface MessageActionListener extends Marker {

  void openUserProfile(StudyRoomMessage message);

  void onReplyClick(StudyRoomMessage message, int position);

  void sendReply(StudyRoomMessage message,
      String content,
      ReplyCallback callback);

  void addDraft(String replyContent);

  void openPost(StudyRoomMessage message);

  void loadEarlier();

  /**
   * The presenter calls this only after a reply posts successfully, never on failure.
   */
  interface ReplyCallback {
    void onReplySent();
  }
}
