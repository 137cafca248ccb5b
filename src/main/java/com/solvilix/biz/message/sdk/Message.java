package com.solvilix.biz.message.sdk;

import com.solvilix.base.http.Model;

/** One conversation in the user's short-message list. */
public class Message extends Model {
    public long id;
    public String subject;
    public boolean isNew;
    public String updateAt;
    public MessageAuthor participant = new MessageAuthor();
}
