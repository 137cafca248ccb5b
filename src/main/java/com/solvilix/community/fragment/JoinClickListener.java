/*
 * Handles a click on the group header's join button. A private group opens the code dialog and
 * sends nothing. It can be recognised only once GroupLoadCallback has stored fragment.group. Any
 * other group is joined by id through the community client. On success, the joined id is saved and
 * the header's callback, if set, is told.
 */
package com.solvilix.community.fragment;

import android.view.View;
import android.widget.Toast;

import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.group.dialog.GroupCipherDialog;
import com.solvilix.biz.group.sdk.group.Member;
import com.solvilix.community.CommunityApi;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/**
 * Joins the header's group; the host (GroupCallback) then shows the user's own group. A private
 * group is joined with its code, asked by GroupCipherDialog.
 */
class JoinClickListener implements View.OnClickListener {

    private final GroupHeaderFragment fragment;

    JoinClickListener(GroupHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // While fragment.group is still null the private check cannot match, so the plain join
        // request is sent.
        if (fragment.group != null && fragment.group.teamType == GroupCreateType.CREATE_PRIVATE_GROUP.ordinal()) {
            new GroupCipherDialog(fragment.getActivity(), fragment.group).show();
            return;
        }
        fragment.showIndicator();
        CommunityApi.getInstance(v.getContext()).joinGroup(v.getContext(), fragment.groupId,
                new ModelResponseHandler(Member.class) {
                    @Override
                    public void onSuccess(List<Object> data) {
                        fragment.hideIndicator();
                        // saveTeamId runs whether or not the fragment is still added, since it
                        // needs only the view's context.
                        GroupNavigator.saveTeamId(v.getContext(), fragment.groupId);
                        if (fragment.callback != null) {
                            fragment.callback.onGroupAction();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        fragment.hideIndicator();
                        if (fragment.isAdded()) {
                            Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
