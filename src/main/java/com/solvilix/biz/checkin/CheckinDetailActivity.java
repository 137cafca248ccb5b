/*
 * Shows one user's check-in logs in a plain ListView built in code. newIntent puts the user id in
 * the "user_id" extra, and onCreate reads it back and asks CheckinV3ApiClient for page 1 of that
 * user's logs. The page's objects go to CheckinLogAdapter. The request runs on the io scheduler,
 * its answer arrives on the main thread, and the subscription ends at DESTROY, so no callback
 * reaches a destroyed activity.
 */
package com.solvilix.biz.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.checkin.http.api.CheckinV3ApiClient;
import com.solvilix.biz.checkin.sdk.v3.CheckinLogPage;
import com.solvilix.biz.common.BizActivity;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 打卡日历 (CheckinSdk.getCalendarIntent): a user's check-in logs, newest first, in CheckinLogAdapter rows. */
public class CheckinDetailActivity extends BizActivity {

    public static Intent newIntent(Context context, String userId) {
        return new Intent(context, CheckinDetailActivity.class).putExtra("user_id", userId);
    }

    /** The older calendar's tap on a check-in day: the logs of its user. */
    public static Intent newIntent(Context context, long userId, long checkinId, java.util.Calendar date) {
        // The long id becomes its decimal string, so 42 becomes "42", and both entry points share
        // the same "user_id" extra.
        return newIntent(context, String.valueOf(userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        final CheckinLogAdapter adapter = new CheckinLogAdapter(this);
        list.setAdapter(adapter);
        // Only the first page is requested; later pages are never loaded on this screen.
        CheckinV3ApiClient.getInstance(this).getCheckinLogs(getIntent().getStringExtra("user_id"), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CheckinLogPage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinLogPage>() {
                    @Override
                    public void onSuccess(CheckinLogPage page) {
                        adapter.setLogs(page.objects);
                    }
                });
    }
}
