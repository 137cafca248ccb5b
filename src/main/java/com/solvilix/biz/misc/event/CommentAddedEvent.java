package com.solvilix.biz.misc.event;

import com.solvilix.biz.common.model.FootprintCommentPage;

/** Posted when a comment on a footprint article has been sent, with the article and the comment. */
public class CommentAddedEvent {

    private final long articleId;
    private final FootprintCommentPage.Comment comment;

    public CommentAddedEvent(long articleId, FootprintCommentPage.Comment comment) {
        this.articleId = articleId;
        this.comment = comment;
    }

    public long getArticleId() {
        return articleId;
    }

    public FootprintCommentPage.Comment getComment() {
        return comment;
    }
}
