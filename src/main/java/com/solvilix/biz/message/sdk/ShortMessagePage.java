package com.solvilix.biz.message.sdk;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

/** One page of the user's short-message conversations. */
public class ShortMessagePage extends Model {
    public List<Message> messages = new ArrayList<>();
}
