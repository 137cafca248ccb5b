/*
 * A daily task that sends MobileAppService's notifyFeature request and counts as eligible once
 * that request reports success.
 */
package com.solvilix.biz.stats.notify.feature;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.common.api.client.MobileAppService;

public class NotifyFeatureTask extends DailyTask {

    /**
     * Set only by the success callback and never reset, so once it is true every later isEligible
     * on this instance returns true.
     */
    private boolean notified = false;

    public NotifyFeatureTask(Context context) {
        super(context);
    }

    @Override
    public String featureName() {
        return "notify_feature";
    }

    @Override
    public boolean isEligible(Context context) {
        MobileAppService.getInstance(context)
                .notifyFeature()
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        onNotified((JsonElement)data);
                    }

                    public void onNotified(JsonElement result) {
                        notified = true;
                    }
                });
        // Returns the flag as it stands when subscribe returns. It is true here only if the
        // success callback has already run.
        return notified;
    }

}
