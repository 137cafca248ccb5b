/*
 * Turns the answer of the profile's check-in fetch into the days-checked-in text, and shows any
 * error as a toast.
 */
package com.solvilix.community.activity;

import com.google.gson.JsonObject;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** Shows on how many days the user checked in. */
class UserCheckinsCallback extends ModelResponseHandler {

    private final UserProfileActivity activity;

    UserCheckinsCallback(UserProfileActivity activity) {
        super(JsonObject.class);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        // answer() builds one JsonObject per array item, so the list's size is the day count; a
        // null or JSON null answer gives an empty list and shows 0.
        activity.checkinDaysView.setText(String.valueOf(data.size()));
    }

    @Override
    public void onError(Exception e) {
        activity.showToast(e.getMessage());
    }
}
