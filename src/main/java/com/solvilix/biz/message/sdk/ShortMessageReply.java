/*
 * Carries one reply's author, its body as plain and HTML text, and its creation time.
 */
package com.solvilix.biz.message.sdk;

import com.solvilix.base.http.Model;

/** One reply of a conversation. */
public class ShortMessageReply extends Model {
    public MessageAuthor user = new MessageAuthor();
    public String body;
    public String bodyHtml;
    public String createAt;
}
