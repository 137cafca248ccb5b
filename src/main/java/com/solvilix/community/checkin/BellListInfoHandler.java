package com.solvilix.community.checkin;

import com.google.gson.JsonObject;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/**
 * Sets up the bell list's pages once the server's bell info has come; the make-up page (its
 * hasMakeupTab) lists the days to make up, which it loads itself.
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
        activity.setupViewPager();
    }

    @Override
    public void onError(Exception e) {
        activity.hideLoading();
        activity.showToast(e.getMessage());
    }
}
