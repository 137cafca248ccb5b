/*
 * Hosts the vocabulary knowledge screen. It reads task metadata passed as JSON in the launching
 * intent, wires a knowledge presenter to a view and a model built on this activity, and asks the
 * presenter to load the task. Callers start it through createIntent, which writes the metadata
 * under the same key that onCreate reads.
 */
package com.solvilix.biz.elevator.task.knowledge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.task.knowledge.model.VocabularyKnowledgeModelImpl;
import com.solvilix.biz.elevator.task.knowledge.presenter.KnowledgePresenter;
import com.solvilix.biz.elevator.task.knowledge.presenter.KnowledgePresenterImpl;
import com.solvilix.biz.elevator.task.knowledge.view.VocabularyKnowledgeViewImpl;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;

public class ElevatorVocabularyKnowledgeActivity extends BizActivity {

    private static final String METADATA = "metadata";

    private KnowledgePresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the view object is built, because that constructor looks
        // up the container view in this activity.
        setContentView(R.layout.biz_elevator_activity_elevator_vocabulary_knowledge);

        TaskMetadata metadata = Model.fromJson(getIntent().getStringExtra(METADATA),
                TaskMetadata.class);
        VocabularyKnowledgeViewImpl view = new VocabularyKnowledgeViewImpl(this);
        presenter = new KnowledgePresenterImpl();
        presenter.setView(view);
        presenter.setModel(new VocabularyKnowledgeModelImpl(this));
        presenter.setHost(initMvp());

        // loadTask is called after create and after the view, model and host are set, because
        // loading uses the view and model supplied above.
        presenter.create();
        presenter.loadTask(metadata);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    public static Intent createIntent(Context context, TaskMetadata metadata) {
        Intent intent = new Intent(context, ElevatorVocabularyKnowledgeActivity.class);
        intent.putExtra(METADATA, Model.toJson(metadata));
        return intent;
    }
}
