/*
 * Started service that turns a name and a status, carried as intent extras, into one log record
 * and uploads it through the day/night mode log API. Each start command builds one record and
 * sends one request on the IO scheduler. The reply is delivered on the main thread to a response
 * handler that overrides nothing, so the result is not used here.
 */
package com.solvilix.words.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.words.setting.api.DayNightModeBayLogApi;
import com.solvilix.words.setting.api.DayNightModeLogApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DayNightModeBayLogService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a sticky service, so in that case there is
        // nothing to log.
        if (intent != null) {
            sendLog(buildLogData(intent));
        }
        return Service.START_STICKY;
    }

    private DayNightModeBayLogApi.DayNightModeLogData buildLogData(Intent intent) {
        DayNightModeBayLogApi.DayNightModeLogData data = new DayNightModeBayLogApi.DayNightModeLogData();
        data.name = intent.getStringExtra("key_name");
        data.status = intent.getStringExtra("key_status");
        return data;
    }

    private void sendLog(DayNightModeBayLogApi.DayNightModeLogData data) {
        DayNightModeLogApi.getInstance(this)
                .sendLog(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<DayNightModeBayLogApi.DayNightModeLogResponseData>() {});
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
