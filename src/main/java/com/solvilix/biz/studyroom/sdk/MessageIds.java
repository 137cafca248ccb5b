/*
 * Request body wrapping a list of message ids; the constructor stores the given list reference
 * itself, without copying it.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

public class MessageIds extends Model {

    public List<String> message_ids;

    public MessageIds(List<String> messageIds) {
        message_ids = messageIds;
    }
}
