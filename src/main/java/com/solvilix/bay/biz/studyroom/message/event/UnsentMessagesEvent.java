/*
 * Wraps a list of strings, held by reference, in an event object built on BizCore.
 */
package com.solvilix.bay.biz.studyroom.message.event;

import com.solvilix.biz.common.BizCore;

import java.util.List;

public class UnsentMessagesEvent extends BizCore {

  public List<String> messages;

  public UnsentMessagesEvent(List<String> messages) {
    this.messages = messages;
  }
}
