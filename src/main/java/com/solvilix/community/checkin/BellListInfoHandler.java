package com.solvilix.community.checkin;

import com.google.gson.JsonObject;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/**
 * Sets up the bell list's pages from the server's bell info: the screen shows its make-up page
 * when hasMakeupTab is false, so it is false while days can be made up.
 */
class BellListInfoHandler extends ModelResponseHandler {

    private final CheckinBellListActivity activity;

    BellListInfoHandler(CheckinBellListActivity activity) {
        super(JsonObject.class);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        activity.hideLoading();
        activity.hasMakeupTab = ((JsonObject) data.get(0)).get("makeup_days").getAsInt() == 0;
        activity.setupViewPager();
    }

    @Override
    public void onError(Exception e) {
        activity.hideLoading();
        activity.showToast(e.getMessage());
    }
}
