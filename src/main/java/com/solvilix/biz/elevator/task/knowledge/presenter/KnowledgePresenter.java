/*
 * Presenter contract for the knowledge screen. It binds the knowledge model and view and adds one
 * entry point that starts loading a task from its metadata.
 */
package com.solvilix.biz.elevator.task.knowledge.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.elevator.task.knowledge.model.KnowledgeModel;
import com.solvilix.biz.elevator.task.knowledge.view.KnowledgeView;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;

public interface KnowledgePresenter extends PresenterContract<KnowledgeModel, KnowledgeView> {
    void loadTask(TaskMetadata metadata);
}
