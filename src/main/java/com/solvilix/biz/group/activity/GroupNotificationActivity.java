/*
 * Shows the notices of the user's group as plain text rows in a ListView built in code.
 * groupNotices is requested once on creation, and each notice's content is added to the adapter in
 * the order the server returns them. A failed request leaves the list empty and reports the error.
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
import com.solvilix.biz.group.sdk.group.GroupNotice;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The notices of the user's group, as the server lists them. */
public class GroupNotificationActivity extends BizActivity {

    public static Intent createIntent(Context context, long teamId) {
        return new Intent(context, GroupNotificationActivity.class).putExtra("team_id", teamId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.biz_group_notices);
        ListView list = new ListView(this);
        // Giving the list an id lets the framework save and restore its view state, such as the
        // scroll position, across recreation.
        list.setId(R.id.list);
        // The adapter holds only strings, shown one line per row with the platform's simple
        // layout.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        GroupApi.getInstance(this).groupNotices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<GroupNotice>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<GroupNotice>>() {
                    @Override
                    public void onSuccess(List<GroupNotice> notices) {
                        // The server's order is kept. An empty reply leaves the screen blank, with
                        // no message.
                        for (GroupNotice notice : notices) {
                            adapter.add(notice.content);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleRespException decides first; an error it does not handle is shown
                        // as a toast.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }
}
