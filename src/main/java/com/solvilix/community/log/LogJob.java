package com.solvilix.community.log;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.api.SBStatApi;
import com.solvilix.biz.common.model.LogMessage;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.community.event.LogReportResultEvent;

import java.util.List;

/**
 * Uploads one batch of log messages to the log server (SBStatApi.reportLog) and reports the outcome
 * as a LogReportResultEvent. The code holds no app key or signature for the upload, so both are
 * sent empty.
 */
class LogJob implements Runnable {

    private final Context context;
    private final List<LogMessage> messages;

    LogJob(LogService service, List<LogMessage> messages) {
        this.context = service.getApplicationContext();
        this.messages = messages;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            SBResponse<JsonElement> resp = SBClient.getInstance(context).getClient().create(SBStatApi.class)
                    .reportLog("", Model.toJson(messages), "").toBlocking().single();
            success = resp.getStatusCode() == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBusUtils.post(new LogReportResultEvent(success, messages));
    }
}
