/*
 * Sends the join request as soon as the screen is created, using the team id and privy code that
 * createIntent copied from the group, and shows a loading state meanwhile. On success it stores
 * the team id through GroupNavigator, opens MyGroupActivity on that id and finishes. On failure it
 * reports the error and finishes too, so the screen never stays open after the reply.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.http.GroupApi;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Joins a group, with its private code when it has one; once the server has taken the user in,
 * the group opens as the user's own and this screen closes.
 */
public class GroupJoinActivity extends BizActivity {

    public static Intent createIntent(Context context, Group group) {
        // A group without a privy code puts a null string here; getStringExtra then returns null,
        // and that null is passed to joinGroup.
        return new Intent(context, GroupJoinActivity.class).putExtra("team_id", group.id).putExtra("privy_code", group.privyCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long teamId = getIntent().getLongExtra("team_id", 0);
        showLoading();
        GroupApi.getInstance(this).joinGroup(teamId, getIntent().getStringExtra("privy_code"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        dismissLoading();
                        // The id is stored before the next screen starts, so that screen and any
                        // later one can read it.
                        GroupNavigator.saveTeamId(GroupJoinActivity.this, teamId);
                        startActivity(MyGroupActivity.createIntent(GroupJoinActivity.this, teamId));
                        finish();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissLoading();
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                        // finish runs whether or not the error was handled, because the screen has
                        // nothing to show without a joined group.
                        finish();
                    }
                });
    }
}
