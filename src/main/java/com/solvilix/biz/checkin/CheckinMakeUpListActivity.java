/*
 * Lists the days that can be made up and re-fetches the whole list after each successful make-up.
 * load fetches the make-up logs into CheckinMakeupAdapter. The adapter reports a tap through
 * onMakeupRequested with the day's date string, which asks the server to make that day up. Every
 * request runs on the io scheduler, its answer arrives on the main thread, and the subscription
 * ends at DESTROY.
 */
package com.solvilix.biz.checkin;

import android.os.Bundle;
import android.widget.ListView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.biz.checkin.http.api.CheckinV3ApiClient;
import com.solvilix.biz.checkin.sdk.v3.CheckinMakeup;
import com.solvilix.biz.checkin.sdk.v3.CheckinMakeupLogs;
import com.solvilix.biz.common.BizActivity;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 补打卡 (CheckinSdk.getMakeupIntent): the days that can be made up, each with its button (CheckinMakeupAdapter). */
public class CheckinMakeUpListActivity extends BizActivity implements CheckinMakeupAdapter.MakeupListener {

    /**
     * This is a field because both the first load and each reload after a make-up write into the
     * same adapter.
     */
    private CheckinMakeupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        // The activity implements CheckinMakeupAdapter.MakeupListener and is handed to the
        // adapter, which is how row taps reach onMakeupRequested.
        adapter = new CheckinMakeupAdapter(this, this);
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        CheckinV3ApiClient.getInstance(this).getCheckinMakeupLogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CheckinMakeupLogs>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinMakeupLogs>() {
                    @Override
                    public void onSuccess(CheckinMakeupLogs logs) {
                        adapter.setLogs(logs.logs);
                    }
                });
    }

    /**
     * The date string goes to makeupCheckin exactly as the adapter passed it.
     */
    @Override
    public void onMakeupRequested(String dateStr) {
        CheckinV3ApiClient.getInstance(this).makeupCheckin(dateStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CheckinMakeup>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<CheckinMakeup>() {
                    @Override
                    public void onSuccess(CheckinMakeup makeup) {
                        // Rather than patching the row locally, the list is fetched again, so it
                        // shows the server's state after the make-up. Only onSuccess is overridden
                        // in both requests here.
                        load();
                    }
                });
    }
}
