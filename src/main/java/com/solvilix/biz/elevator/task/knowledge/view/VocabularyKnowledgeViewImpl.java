/*
 * Knowledge view backed by an activity's layout. It looks up the container once at construction,
 * appends child views to it, and gives the base view the id of the indicator wrapper.
 */
package com.solvilix.biz.elevator.task.knowledge.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.elevator.R;

public class VocabularyKnowledgeViewImpl extends SBMvpView implements KnowledgeView {

    private ViewGroup container;

    public VocabularyKnowledgeViewImpl(Activity activity) {
        super(activity);
        container = (ViewGroup) activity.findViewById(R.id.container);
    }

    @Override
    protected int getIndicatorViewId() {
        return R.id.indicator_wrapper;
    }

    @Override
    public void addContentView(View view) {
        container.addView(view);
    }
}
