/*
 * Handles the answer to posting a reply on TopicDetailActivity, writing straight into that
 * activity's fields.
 */
package com.solvilix.biz.forum.activity;

import com.google.gson.Gson;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.community.helper.ReplyManager;
import com.solvilix.http.ModelResponseHandler;

import java.util.Collections;
import java.util.List;

/** The reply that the server made: rendered under the topic, with the box and its pictures emptied. */
class TopicReplyCallback extends ModelResponseHandler {

    private final TopicDetailActivity activity;

    TopicReplyCallback(TopicDetailActivity activity, Class<?> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        TopicDetail reply = (TopicDetail) data.get(0);
        activity.hideProgress();
        // The draft is removed under the current replyPostId, and ReplyManager and the reply view
        // are cleared, only on success; on error the text stays for a retry.
        activity.replyDrafts.remove(activity.replyPostId);
        ReplyManager.clear();
        activity.replyView.clear();
        // Recording the id means TopicPageCallback, which keeps only posts whose id it can add to
        // fetchedIds, will not show this reply again when a later page holds it.
        activity.fetchedIds.add(reply.id);
        activity.topicDetails.add(reply);
        // topicJson carries only the new reply, and mode 0 appends it rather than rendering it as
        // the first page.
        activity.topicJson = new Gson().toJson(Collections.singletonList(reply));
        activity.renderMode(0);
    }

    @Override
    public void onError(Exception e) {
        activity.hideProgress();
        activity.showToast(e.getMessage());
    }
}
