package com.solvilix.biz.misc.event;

/** Posted when a footprint article has been liked. */
public class FavorEvent {

    private final long articleId;

    public FavorEvent(long articleId) {
        this.articleId = articleId;
    }

    public long getArticleId() {
        return articleId;
    }
}
