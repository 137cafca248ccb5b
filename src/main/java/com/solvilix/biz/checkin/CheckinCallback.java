package com.solvilix.biz.checkin;

import com.solvilix.community.model.Checkin;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** Today's check-in goes to the check-in screen's panel; an error is shown as a toast. */
class CheckinCallback extends ModelResponseHandler {

    private final CheckinActivity activity;

    CheckinCallback(CheckinActivity activity, Class<?> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        activity.dismissLoading();
        activity.showCheckinPanel((Checkin) data.get(0));
    }

    @Override
    public void onError(Exception e) {
        activity.dismissLoading();
        activity.showToast(e.getMessage());
    }
}
