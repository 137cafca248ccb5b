/*
 * A short-message reply: its author, its plain and HTML bodies, and its creation time.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

public class ShortMessageReply extends Model {

    /**
     * Starts as an empty Author, so user is non-null unless a parser replaces it with null.
     */
    public Author user = new Author();

    public String body;
    public String createAt;
    public String bodyHtml;

}
