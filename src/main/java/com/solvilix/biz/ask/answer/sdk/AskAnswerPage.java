package com.solvilix.biz.ask.answer.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/** One page of answers and the total count. */
public class AskAnswerPage extends Model {
    public int total;
    public List<AskAnswer> objects;
}
