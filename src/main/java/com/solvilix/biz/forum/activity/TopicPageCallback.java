package com.solvilix.biz.forum.activity;

import com.google.gson.Gson;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.biz.group.sdk.forum.TopicDetailPage;
import com.solvilix.http.ModelResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the topic's posts: the posts not shown yet are kept for the link handlers and
 * rendered (the first page into the template), and the last page ends the loading. A plain reply
 * answers the first post shown.
 */
class TopicPageCallback extends ModelResponseHandler {

    private final TopicDetailActivity activity;

    TopicPageCallback(TopicDetailActivity activity, Class<?> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        TopicDetailPage page = (TopicDetailPage) data.get(0);
        List<TopicDetail> fresh = new ArrayList<>();
        for (TopicDetail detail : page.posts) {
            if (activity.fetchedIds.add(detail.id)) {
                fresh.add(detail);
            }
        }
        activity.topicDetails.addAll(fresh);
        activity.topicTitle = page.thread.title;
        activity.shareUrl = page.shareUrls;
        if (activity.replyPostId == -1 && !fresh.isEmpty()) {
            activity.replyPostId = fresh.get(0).id;
        }
        activity.topicJson = new Gson().toJson(fresh);
        activity.renderMode(activity.page == 1 ? 1 : 0);
        activity.page++;
        if (fresh.isEmpty() || activity.topicDetails.size() >= page.total) {
            activity.setNoMoreData();
        }
    }

    @Override
    public void onError(Exception e) {
        activity.loadingMore = false;
        activity.showToast(e.getMessage());
    }
}
