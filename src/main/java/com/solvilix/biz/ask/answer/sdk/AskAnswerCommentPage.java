package com.solvilix.biz.ask.answer.sdk;

import com.solvilix.base.http.Model;

import java.util.List;

/** One page of an answer's comments and the total count. */
public class AskAnswerCommentPage extends Model {
    public int total;
    public List<AskAnswerComment> objects;
}
