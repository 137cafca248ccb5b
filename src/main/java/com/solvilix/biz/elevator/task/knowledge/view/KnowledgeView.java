/*
 * View contract for the knowledge screen that can take an extra child view into its content.
 */
package com.solvilix.biz.elevator.task.knowledge.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;

public interface KnowledgeView extends SBMvpViewContract {

    void addContentView(View view);
}
