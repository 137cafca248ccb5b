package com.solvilix.biz.message.sdk.broadcast;

import com.solvilix.base.http.Model;

/** A system message; its content is HTML. */
public class Broadcast extends Model {
    public long id;
    public String content;
}
