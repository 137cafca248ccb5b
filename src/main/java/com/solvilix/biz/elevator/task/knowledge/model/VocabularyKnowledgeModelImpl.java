/*
 * Serves KnowledgeModel from ProgressCache, keyed by task id and stage type. hasProgress asks
 * whether an entry exists, and getProgress wraps the loaded entry in an Observable.
 */
package com.solvilix.biz.elevator.task.knowledge.model;

import android.content.Context;

import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressCache;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;

import rx.Observable;

/**
 * The words of a task's saved progress, from the progress cache the task screen writes.
 */
public class VocabularyKnowledgeModelImpl extends SBMvpModel implements KnowledgeModel {

    public VocabularyKnowledgeModelImpl(Context context) {
        super(context);
    }

    @Override
    public boolean hasProgress(String taskId, int stageType) {
        return ProgressCache.getInstance(context).exists(taskId, stageType);
    }

    @Override
    public Observable<ProgressData> getProgress(String taskId, int stageType) {
        // Observable.just takes a value that is already computed, so the cache is read when
        // getProgress is called, not when the result is subscribed to.
        return Observable.just(ProgressCache.getInstance(context).load(taskId, stageType));
    }
}
