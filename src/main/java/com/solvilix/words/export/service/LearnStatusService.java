/*
 * Reports the home page learning status as JSON, reading today's stats from a new main model
 * synchronously on the calling thread. The options argument is not used. If there are no stats,
 * the callback gets an error. The status is complete only when all of today's words are passed,
 * the model says today is done and it has pending study. Every other case reports learning.
 */
package com.solvilix.words.export.service;

import android.content.Context;

import com.solvilix.base.http.Model;
import com.solvilix.bizframework.service.AbstractBizService;
import com.solvilix.bizframework.service.ServiceCallback;
import com.solvilix.words.bizmodel.LearnStatus;
import com.solvilix.words.common.model.Stats;
import com.solvilix.words.home.main.standard.model.MainModel;
import com.solvilix.words.home.main.standard.model.MainModelImpl;

/**
 * 首页状态获取
 */
public class LearnStatusService extends AbstractBizService {

    public LearnStatusService(Context context) {
        super(context);
    }

    @Override
    public void request(String cb, ServiceCallback callback) {
        MainModel model = new MainModelImpl();
        Stats stats = model.getStats();
        if (stats == null) {
            callback.onError(new Exception("no stats data"));
            return;
        }
        // A count of zero or below also reports learning, so the complete status needs at least
        // one word today.
        if (stats.numToday <= 0) {
            callback.onSuccess(Model.toJson(new LearnStatus("STATUS_LEARNING")));
        } else {
            if (stats.numToday == stats.numPassed && model.isTodayDone() && model.hasPendingStudy()) {
                callback.onSuccess(Model.toJson(new LearnStatus("STATUS_LEARN_COMPLETE")));
            } else {
                callback.onSuccess(Model.toJson(new LearnStatus("STATUS_LEARNING")));
            }
        }
    }
}
