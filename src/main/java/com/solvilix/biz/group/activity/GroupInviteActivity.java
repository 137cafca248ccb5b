/*
 * Fetches the group named by the team_id extra and, once it arrives, fills in the invitation text
 * and wires the three share buttons. One listener serves all three buttons and tells them apart by
 * view id. The link shared is the web base URL followed by the group's detail path. The
 * GroupShareHelper is built in onCreate and also receives every onActivityResult, so it must exist
 * before any result can come back.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.GroupShareHelper;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Inviting friends into the user's group: the group's link (the app's team link) shared to WeChat friends, Moments or QZone. */
public class GroupInviteActivity extends BizActivity {

    public static Intent createIntent(Context context, Group group) {
        // Only the id travels; the screen fetches the group again instead of reading it from the
        // intent.
        return new Intent(context, GroupInviteActivity.class).putExtra("team_id", group.id);
    }

    private GroupShareHelper share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_invite);
        setTitle(R.string.biz_group_invite);
        share = new GroupShareHelper(this);
        // A missing extra reads as id 0, which is then sent to the server as is.
        GroupApi.getInstance(this).groupById(getIntent().getLongExtra("team_id", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Group>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Group>() {
                    @Override
                    public void onSuccess(Group group) {
                        showInvitation(group);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleRespException gets the first chance at the error; the raw message
                        // is shown only when it declines.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void showInvitation(final Group group) {
        ((TextView) findViewById(R.id.group_name)).setText(getString(R.string.biz_group_invite_text, group.name));
        final String title = getString(R.string.biz_group_invite_title, group.name);
        // For a group with id 42 this gives BASE_WEB_URL followed by team/detail/42/.
        final String url = SBClient.BASE_WEB_URL + "team/detail/" + group.id + "/";
        View.OnClickListener invite = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QZone also gets the description and emblem; the WeChat buttons share only the
                // title and link, with true for the WeChat friends button and false for Moments.
                if (v.getId() == R.id.invite_qzone) {
                    share.shareQzone(title, group.description, url, group.emblemUrl);
                } else {
                    share.shareWeChatLink(title, url, v.getId() == R.id.invite_wechat);
                }
            }
        };
        // The buttons get their listener only after the group has loaded, so before that, or after
        // a failed load, tapping them does nothing.
        findViewById(R.id.invite_wechat).setOnClickListener(invite);
        findViewById(R.id.invite_moments).setOnClickListener(invite);
        findViewById(R.id.invite_qzone).setOnClickListener(invite);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super so that the share helper sees every result this activity receives.
        share.onActivityResult(requestCode, resultCode, data);
    }
}
