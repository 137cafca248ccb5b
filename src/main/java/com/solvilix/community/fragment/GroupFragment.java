/*
 * Shows a group's header inside this fragment. newInstance stores the group id in the arguments,
 * and onStart calls load once. load hands that id to showGroup, which puts a fresh
 * GroupHeaderFragment in the header container and has it fetch the group. A subclass can replace
 * load alone and still reuse showGroup, as MyGroupFragment does.
 */
package com.solvilix.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.BaseFragment;
import com.solvilix.community.CommunityClient;
import com.solvilix.community.R;

/** A group seen by someone outside it: its header (GroupHeaderFragment) with the join button. */
public class GroupFragment extends BaseFragment<CommunityClient> {

    public static GroupFragment newInstance(long teamId, boolean hasNotice) {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        args.putLong("team_id", teamId);
        args.putBoolean("has_notice", hasNotice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_fragment_community_group, container, false);
    }

    /**
     * Kept on the instance, so a stop and a later start of the same fragment do not load the group
     * again.
     */
    private boolean loaded;

    /** The header's views exist from the start on, so the group loads then, once. */
    @Override
    public void onStart() {
        super.onStart();
        if (!loaded) {
            loaded = true;
            load();
        }
    }

    void load() {
        showGroup(getArguments().getLong("team_id"), false);
    }

    final void showGroup(long teamId, boolean mine) {
        GroupHeaderFragment header = new GroupHeaderFragment();
        // commitNow runs the replace synchronously, before the header is given its id and told to
        // load.
        getChildFragmentManager().beginTransaction().replace(R.id.container_group_header, header).commitNow();
        header.setGroupId(teamId);
        // The join button shows only for a group that is not the user's own.
        header.setJoinButtonVisible(!mine);
        header.loadGroupData();
    }
}
