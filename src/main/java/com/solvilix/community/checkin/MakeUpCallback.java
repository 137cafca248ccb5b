package com.solvilix.community.checkin;

import com.solvilix.community.model.Checkin;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** The made-up check-in goes to the make-up screen's result panel; an error is shown as a toast. */
class MakeUpCallback extends ModelResponseHandler {

    private final CheckinMakeUpActivity activity;

    MakeUpCallback(CheckinMakeUpActivity activity) {
        super(Checkin.class);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        activity.hideIndicator();
        activity.showCheckinResult((Checkin) data.get(0));
    }

    @Override
    public void onError(Exception e) {
        activity.hideIndicator();
        activity.showToast(e.getMessage());
    }
}
