package com.solvilix.community.checkin;

import com.google.gson.JsonObject;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** Hands a month's check-ins (the JsonObject of the month under key year * 100 + month) to the calendar. */
class MonthCalendarHandler extends ModelResponseHandler {

    private final CheckinCalendarActivity activity;
    private final int key;

    MonthCalendarHandler(CheckinCalendarActivity activity, int key) {
        super(JsonObject.class);
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onSuccess(List<Object> data) {
        activity.hideLoading();
        activity.onMonthLoaded(key, data.isEmpty() ? null : (JsonObject) data.get(0));
    }

    @Override
    public void onError(Exception e) {
        activity.hideLoading();
        activity.showToast(e.getMessage());
    }
}
