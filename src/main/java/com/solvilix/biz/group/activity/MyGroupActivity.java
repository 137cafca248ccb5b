/*
 * Shows the user's own group: its information in one container and a thread list in another.
 * onCreate wires the two thread buttons and then loads the group. On success the info fragment and
 * the full thread list are placed; on failure nothing is placed and the error is reported. Every
 * fragment goes in through show, which replaces whatever the container held, so the last call for
 * a container wins.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.group.GroupShareHelper;
import com.solvilix.biz.group.fragment.ForumThreadFragment;
import com.solvilix.biz.group.fragment.GroupInfoFragment;
import com.solvilix.biz.group.fragment.TeamThreadFragment;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's own group: its information above, its threads below (all of them, or the starred
 * ones); the team's threads are its own board, so the team id names that board too.
 * invite opens it on the invitation.
 */
public class MyGroupActivity extends BizActivity {

    public static Intent createIntent(Context context, long teamId) {
        // Opens the group without the invitation.
        return createIntent(context, teamId, false);
    }

    public static Intent createIntent(Context context, long teamId, boolean invite) {
        return new Intent(context, MyGroupActivity.class).putExtra("team_id", teamId).putExtra("invite", invite);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_my_group);
        // A missing extra reads as 0, and that 0 is used for both the load and the thread buttons.
        final long teamId = getIntent().getLongExtra("team_id", 0);
        findViewById(R.id.all_threads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team id is passed twice because the team's board carries the same id as the
                // team.
                show(R.id.thread_list, ForumThreadFragment.newInstance(teamId, teamId));
            }
        });
        findViewById(R.id.starred_threads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starred threads come from a separate fragment that needs only the team id.
                show(R.id.thread_list, TeamThreadFragment.newInstance(teamId));
            }
        });
        showLoading();
        GroupApi.getInstance(this).groupById(teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Group>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Group>() {
                    @Override
                    public void onSuccess(Group group) {
                        dismissLoading();
                        // A group with no leader, or a leader whose id differs from the stored
                        // user id, makes this false.
                        boolean leader = group.leader != null && group.leader.id == UserStore.getUserId(MyGroupActivity.this);
                        // A new share helper is created for each fragment this callback builds.
                        show(R.id.group_info, GroupInfoFragment.newInstance(group, true, leader,
                                new GroupShareHelper(MyGroupActivity.this)));
                        // Replaces whatever a tap on the thread buttons placed in this container
                        // before the group loaded.
                        show(R.id.thread_list, ForumThreadFragment.newInstance(group.id, group.id));
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissLoading();
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void show(int container, Fragment fragment) {
        // commitAllowingStateLoss is used because show also runs from the network callback, which
        // can arrive after the activity has saved its state; a plain commit would throw
        // IllegalStateException then.
        getSupportFragmentManager().beginTransaction().replace(container, fragment).commitAllowingStateLoss();
    }
}
