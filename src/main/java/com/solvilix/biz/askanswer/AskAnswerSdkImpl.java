/*
 * Package-private AskAnswerService implementation, so other modules reach it only through the
 * registry. Fetches go to the instance returned by AdventureService.getInstance for the given
 * context, and logging goes to static AdventureTracker methods; nothing is held between calls.
 */
package com.solvilix.biz.askanswer;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.ask.answer.sdk.AskAnswerService;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaign;
import com.solvilix.biz.ask.answer.sdk.adventure.UserCampaignPage;
import com.solvilix.biz.askanswer.activity.AskAnswerEntranceActivity;
import com.solvilix.biz.askanswer.http.adventure.AdventureService;
import com.solvilix.biz.askanswer.http.adventure.AdventureTracker;

import rx.Observable;

class AskAnswerSdkImpl implements AskAnswerService {

    @Override
    public Intent createEntranceIntent(Context context) {
        return new Intent(context, AskAnswerEntranceActivity.class);
    }

    @Override
    public Observable<UserCampaign> fetchCampaign(Context context, String token, String campaignId) {
        return AdventureService
                .getInstance(context)
                .getUserCampaign(token, campaignId);
    }

    @Override
    public void logEventWithContentType(Context context, String appKey, String screenId, String action, String content_tp) {
        // Content-typed events go to traceViewSoup, with content_tp passed through.
        AdventureTracker.traceViewSoup(context, appKey, screenId, action, content_tp);
    }

    @Override
    public void logEvent(Context context, String appKey, String screenId, String action) {
        // Plain events go to traceClickSoup, which takes no content type.
        AdventureTracker.traceClickSoup(context, appKey, screenId, action);
    }

    @Override
    public Observable<UserCampaignPage> fetchCampaignPage(Context context, String token, String userCampaignId, int lastId, int limit) {
        // lastId and limit pass through unchanged to the service.
        return AdventureService
                .getInstance(context)
                .getUserCampaignPage(token, userCampaignId, lastId, limit);
    }

}
