package com.solvilix.tools.logger.trace;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.tools.logger.common.api.response.TraceLogClient;
import com.solvilix.tools.logger.common.model.LogMessage;
import com.solvilix.tools.logger.common.model.Model;
import com.solvilix.tools.logger.http.LogSubscriber;
import com.solvilix.tools.logger.http.exception.RespException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Queues trace records (a type, the user id and the record's fields) and uploads them through
 * TraceLogClient: at once when the caller asks for it, else on flush(). A record whose upload
 * fails goes back into the queue, up to three tries. The code holds no app key or signature for
 * the upload, so both are sent empty.
 */
public class BayTraceLogger {

    private static BayTraceLogger instance;

    private final Context context;
    private final List<LogMessage> queue = new ArrayList<>();

    private BayTraceLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BayTraceLogger getInstance(Context context) {
        if (instance == null) {
            instance = new BayTraceLogger(context);
        }
        return instance;
    }

    public void trace(String type, long userId, Map<String, ?> fields) {
        trace(type, userId, fields, false);
    }

    public void trace(String type, long userId, Map<String, ?> fields, boolean sendNow) {
        Map<String, Object> info = new HashMap<>();
        if (fields != null) {
            info.putAll(fields);
        }
        info.put("user_id", userId);
        synchronized (queue) {
            queue.add(new LogMessage(type, info));
        }
        if (sendNow) {
            flush();
        }
    }

    public void trace(String type, String event, long userId, Map<String, ?> fields) {
        Map<String, Object> info = new HashMap<>();
        if (fields != null) {
            info.putAll(fields);
        }
        info.put("event", event);
        trace(type, userId, info, false);
    }

    public void trace(String type, String event, long userId, String extra) {
        trace(type, event, userId, extra, false);
    }

    public void trace(String type, String event, long userId, String extra, boolean sendNow) {
        Map<String, Object> info = new HashMap<>();
        info.put("event", event);
        info.put("extra", extra);
        trace(type, userId, info, sendNow);
    }

    /**
     * Uploads every queued record, one request each.
     */
    public void flush() {
        List<LogMessage> batch;
        synchronized (queue) {
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        for (final LogMessage message : batch) {
            message.increaseSentTimes();
            TraceLogClient.getInstance(context).reportLog("", Model.toJson(message), "")
                    .subscribeOn(Schedulers.io())
                    .subscribe(new LogSubscriber<JsonElement>() {
                        @Override
                        public void onRespError(RespException exception) {
                            if (message.getSentTimes() < 3) {
                                synchronized (queue) {
                                    queue.add(message);
                                }
                            }
                        }
                    });
        }
    }
}
