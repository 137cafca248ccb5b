/*
 * Lists a group's members with their points, numbered in the order the server returns them. Rows
 * are built in code as plain strings. load fetches one page and, on success, fetches the next page
 * itself until the rows reach the server's total or a page comes back empty. The group comes from
 * teamId(), which reads the intent's extra and which GroupManageActivity overrides to use the
 * stored team id.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.GroupUserPage;
import com.solvilix.biz.group.sdk.group.Member;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** A group's members ranked by their points, page after page. */
public class GroupUserRankActivity extends BizActivity {

    public static Intent createIntent(Context context, long teamId) {
        return new Intent(context, GroupUserRankActivity.class).putExtra("team_id", teamId);
    }

    /**
     * Holds every row added so far; its count gives both each new row's number and the stop
     * condition in load.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.biz_group_members);
        ListView list = new ListView(this);
        list.setId(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        // Paging starts at 1; each later page is requested from the success callback of the one
        // before.
        load(1);
    }

    /** The group listed: the one the caller names. */
    protected long teamId() {
        // A missing extra reads as 0.
        return getIntent().getLongExtra("team_id", 0);
    }

    private void load(final int page) {
        GroupApi.getInstance(this).groupUsers(teamId(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<GroupUserPage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<GroupUserPage>() {
                    @Override
                    public void onSuccess(GroupUserPage users) {
                        for (Member member : users.members) {
                            // The row number continues across pages. For example, with 20 rows
                            // already present, the first member of page 2 is numbered 21.
                            adapter.add(getString(R.string.biz_group_member_row, adapter.getCount() + 1,
                                    member.user.nickname, member.points));
                        }
                        // Example: with a total of 45 and pages of 20, the pages bring the count
                        // to 20, 40 and then 45, so paging stops after page 3. An empty page also
                        // stops it, which keeps a wrong total from looping.
                        if (!users.members.isEmpty() && adapter.getCount() < users.total) {
                            load(page + 1);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A failure ends the paging; the rows already added stay on screen.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }
}
