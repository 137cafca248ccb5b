/*
 * Contract of the ask-answer module as other modules see it: an intent for its entrance screen, Rx
 * streams for a campaign and for a page of a user campaign selected by lastId and limit, and two
 * event-logging calls. AskAnswerRegistrar registers the implementation.
 */
package com.solvilix.biz.ask.answer.sdk;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaignPage;

import rx.Observable;

public interface AskAnswerService {

    Intent createEntranceIntent(Context context);

    Observable<UserCampaign> fetchCampaign(Context context, String token, String campaignId);

    Observable<UserCampaignPage> fetchCampaignPage(Context context, String token, String userCampaignId, int lastId, int limit);

    /**
     * @param appKey 应用的key值
     * @param content_tp 内容类型
     */
    void logEventWithContentType(Context context, String appKey, String screenId, String action, String content_tp);

    void logEvent(Context context, String appKey, String screenId, String action);

}
