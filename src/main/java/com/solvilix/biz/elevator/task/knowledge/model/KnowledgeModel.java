/*
 * Model contract for the knowledge screen: it reports whether saved progress exists for a task
 * stage and loads that progress asynchronously.
 */
package com.solvilix.biz.elevator.task.knowledge.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.elevator.task.thiz.data.cache.ProgressData;

import rx.Observable;

public interface KnowledgeModel extends UserMvpModel {

    boolean hasProgress(String taskId, int stageType);

    Observable<ProgressData> getProgress(String taskId, int stageType);
}
