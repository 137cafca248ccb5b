/*
 * Wires TaskPresenter to this activity's host, an ElevatorTaskViewImpl and an
 * ElevatorTrainingModelImpl, then fetches the object named in the intent. The stage type picks the
 * collection or the task endpoint. On success the result is wrapped in TaskMetadata, the screen is
 * retitled and the metadata is bound to the presenter. On failure the indicator shows its failure
 * state, and its retry fetches again. The 词汇 menu item does nothing until metadata exists, and
 * onDestroy drops the pending fetch before destroying the presenter.
 */
package com.solvilix.biz.elevator.task.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.common.api.ElevatorTaskApi;
import com.solvilix.biz.elevator.sdk.TaskDetail;
import com.solvilix.biz.elevator.task.knowledge.activity.ElevatorVocabularyKnowledgeActivity;
import com.solvilix.biz.elevator.task.thiz.data.TaskMetadata;
import com.solvilix.biz.elevator.task.thiz.model.ElevatorTrainingModelImpl;
import com.solvilix.biz.elevator.task.thiz.taskflow.TaskPresenter;
import com.solvilix.biz.elevator.task.thiz.view.ElevatorTaskViewImpl;
import com.solvilix.ui.cview.indicator.FailureHandler;
import com.solvilix.ui.cview.indicator.IndicatorWrapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One elevator task: the object (a task, or a stage's review collection for stage type 2) is
 * fetched, then TaskPresenter runs its stage. The toolbar's 词汇 opens the task's words.
 */
public class ElevatorTaskEntranceActivity extends BizActivity {

    /**
     * Extras written by createIntent and read back in loadTask.
     */
    private static final String KEY_OBJECT_ID = "key_object_id";
    private static final String KEY_STAGE_TYPE = "key_stage_type";

    private TaskPresenter presenter;
    /**
     * Stays null until the first fetch succeeds, which is why the word menu checks it.
     */
    private TaskMetadata metadata;
    /**
     * The latest fetch, so onDestroy can stop it.
     */
    private Subscription subscription;

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_elevator_activity_task_entrance);
        // A placeholder title, kept until the fetched task's own title replaces it.
        setTitle("电梯训练");
        presenter = new TaskPresenter();
        presenter.setHost(getMvpHost());
        presenter.setView(new ElevatorTaskViewImpl(this));
        presenter.setModel(new ElevatorTrainingModelImpl(this));
        // View, model and host are all set before create, and create runs before the first fetch,
        // so bindTask finds the presenter ready.
        presenter.create();
        ((IndicatorWrapper) findViewById(R.id.elevator_task_indicator)).setOnHandleFailureListener(new FailureHandler() {
            @Override
            public void onRetry() {
                loadTask();
            }
        });
        loadTask();
    }

    private void loadTask() {
        // A missing stage type counts as 1, which means an ordinary task fetch.
        final int stageType = getIntent().getIntExtra(KEY_STAGE_TYPE, 1);
        String objectId = getIntent().getStringExtra(KEY_OBJECT_ID);
        ElevatorTaskApi api = ElevatorTaskApi.getInstance(this);
        // For example, stage type 2 fetches a collection detail; 1 or any other value fetches a
        // task detail.
        Observable<? extends TaskDetail> detail = stageType == 2
                ? api.fetchCollectionDetail(objectId) : api.fetchTaskDetail(objectId);
        final IndicatorWrapper indicator = (IndicatorWrapper) findViewById(R.id.elevator_task_indicator);
        indicator.showLoading();
        // The request runs on the io scheduler and the callbacks run on the main thread, because
        // they touch views.
        subscription = detail.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<TaskDetail>() {
                    @Override
                    public void onSuccess(TaskDetail data) {
                        // stageType is captured at request time and kept beside the detail, since
                        // TaskMetadata.isCollection depends on it.
                        metadata = new TaskMetadata(data, stageType);
                        setTitle(data.title);
                        presenter.bindTask(metadata);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // The failure view's retry calls loadTask again through the handler set in
                        // onCreate.
                        indicator.showFailure();
                        ErrorToaster.showErrorToast(e);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected checks for.
        menu.add(0, 1, 0, "词汇").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the task has loaded, the tap falls through to the default handling.
        if (item.getItemId() == 1 && metadata != null) {
            startActivity(ElevatorVocabularyKnowledgeActivity.createIntent(this, metadata));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a response that arrives after destruction from reaching the
        // presenter.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Builds the intent that loadTask reads: the object id and the stage type, where 2 means a
     * review collection.
     */
    public static Intent createIntent(Context context, String objectId, int stageType) {
        return new Intent(context, ElevatorTaskEntranceActivity.class)
                .putExtra(KEY_OBJECT_ID, objectId)
                .putExtra(KEY_STAGE_TYPE, stageType);
    }
}
