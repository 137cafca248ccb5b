/*
 * GroupFragment for the signed-in user. load asks the server for the user's membership and passes
 * the team id of the first Member to showGroup with mine set, which hides the join button. Errors
 * are toasted.
 */
package com.solvilix.community.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.solvilix.biz.group.sdk.group.Member;
import com.solvilix.http.ModelResponseHandler;

import java.util.List;

/** The signed-in user's own group: the server's membership names it. */
public class MyGroupFragment extends GroupFragment {

    public static MyGroupFragment newInstance(boolean hasNotice) {
        MyGroupFragment fragment = new MyGroupFragment();
        Bundle args = new Bundle();
        args.putBoolean("has_notice", hasNotice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void load() {
        client.loadMyGroup(getActivity(), new ModelResponseHandler(Member.class) {
            @Override
            public void onSuccess(List<Object> data) {
                if (isAdded()) {
                    // Only the first Member is read. The isAdded check keeps a late answer from
                    // touching a detached fragment.
                    showGroup(((Member) data.get(0)).team.id, true);
                }
            }

            @Override
            public void onError(Exception e) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
