/*
 * Fills the profile screen's sun, moon, star and points counters from a Points answer; a failed
 * fetch shows its message as a toast.
 */
package com.solvilix.community.activity;

import com.solvilix.community.model.Points;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** Shows the user's suns, moons, stars and points. */
class UserPointsCallback extends ModelResponseHandler {

    private final UserProfileActivity activity;

    /**
     * onSuccess casts the first model to Points, so the class given here must be Points or a
     * subclass for that cast to work.
     */
    UserPointsCallback(UserProfileActivity activity, Class<?> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        // Only the first model is read: the one answer() builds when the server returns a single
        // JSON object.
        Points points = (Points) data.get(0);
        activity.sunCountView.setText(String.valueOf(points.sun));
        activity.moonCountView.setText(String.valueOf(points.moon));
        activity.starCountView.setText(String.valueOf(points.star));
        activity.pointsView.setText(String.valueOf(points.points));
    }

    @Override
    public void onError(Exception e) {
        activity.showToast(e.getMessage());
    }
}
