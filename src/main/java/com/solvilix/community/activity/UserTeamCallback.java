/*
 * Shows the profile's group row from a Team answer. It stores the team id on the activity, sets
 * the name and emblem image, then makes the row visible.
 */
package com.solvilix.community.activity;

import android.view.View;

import com.solvilix.community.model.Team;
import com.solvilix.community.util.ImageLoader;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** Shows the user's group; a user in none keeps the group row hidden. */
class UserTeamCallback extends ModelResponseHandler {

    private final UserProfileActivity activity;

    UserTeamCallback(UserProfileActivity activity, Class<?> modelClass) {
        super(modelClass);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Object> data) {
        Team team = (Team) data.get(0);
        activity.teamId = team.id;
        activity.teamNameView.setText(team.name);
        ImageLoader.load(activity, activity.teamAvatarView, team.emblemUrl);
        activity.teamContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        // getUserTeam answers with an error when the user is in no team, so failure hides the row
        // instead of showing a toast.
        activity.teamContainer.setVisibility(View.GONE);
    }
}
