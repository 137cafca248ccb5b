/*
 * Handles the server's answer to the group header's load. On success, the first Group in the list
 * fills the header's views and is kept as fragment.group, which JoinClickListener reads. On error,
 * the message is toasted.
 */
package com.solvilix.community.fragment;

import android.widget.Toast;

import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** Fills the group header with the group that the server sent. */
class GroupLoadCallback extends ModelResponseHandler {

    private final GroupHeaderFragment fragment;

    GroupLoadCallback(GroupHeaderFragment fragment) {
        super(Group.class);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Object> data) {
        // The indicator is hidden before the isAdded check, so it goes even after the fragment has
        // left. An empty list leaves the header as it was.
        fragment.hideIndicator();
        if (fragment.isAdded() && !data.isEmpty()) {
            Group group = (Group) data.get(0);
            fragment.group = group;
            fragment.setTeamName(group.name);
            fragment.setMotto(group.motto);
            fragment.setDescription(group.description);
            fragment.setAvatarUrl(group.emblemUrl);
            fragment.setRank(String.valueOf(group.rank));
        }
    }

    @Override
    public void onError(Exception e) {
        fragment.hideIndicator();
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
