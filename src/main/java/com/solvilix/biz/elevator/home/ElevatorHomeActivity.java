/*
 * Shows one training's home page, loaded in one pass. load() zips three requests into a HomeData
 * and show() rebuilds the stage and task rows from it. Locked stages get rows without click
 * listeners. Unlocked rows open the task entrance screen with the task id and a stage type.
 * Because the activity is registered on the event bus from onCreate to onDestroy, every
 * ElevatorBase event, like a retry, runs load() again over the same views.
 */
package com.solvilix.biz.elevator.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.elevator.R;
import com.solvilix.biz.elevator.common.api.ElevatorTaskApi;
import com.solvilix.biz.elevator.common.base.ElevatorBase;
import com.solvilix.biz.elevator.sdk.PartInfo;
import com.solvilix.biz.elevator.sdk.Training;
import com.solvilix.biz.elevator.sdk.TrainingStat;
import com.solvilix.biz.elevator.task.thiz.activity.ElevatorTaskEntranceActivity;
import com.solvilix.ui.cview.indicator.FailureHandler;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 电梯训练首页: one training, its score and its stages (阶) with their tasks. A stage opens once the
 * one before it is done; a task of an open stage opens the task screen. A task's score (an
 * ElevatorBase event) reloads the page.
 */
public class ElevatorHomeActivity extends BizActivity {

    private static final String KEY_TRAINING_ID = "key_training_id";
    /**
     * Indexed directly by taskType (1 listening, 2 grammar, 3 vocabulary), so a task's type must
     * lie in 0..3.
     */
    private static final String[] TASK_TYPES = {"", "听力", "语法", "词汇"};

    /**
     * Carries the three zipped responses from load() to show().
     */
    private static class HomeData {
        Training training;
        List<PartInfo> parts;
        TrainingStat stat;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_elevator_activity_elevator_home);
        setTitle("电梯训练");
        ((IndicatorWrapper) findViewById(R.id.indicator_wrapper)).setOnHandleFailureListener(new FailureHandler() {
            @Override
            public void onRetry() {
                load();
            }
        });
        // Registered before the first load so a task result posted meanwhile still reloads;
        // unregistered in onDestroy.
        EventBusUtils.register(this);
        load();
    }

    private void load() {
        final IndicatorWrapper indicator = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        indicator.showLoading();
        String trainingId = getIntent().getStringExtra(KEY_TRAINING_ID);
        ElevatorTaskApi api = ElevatorTaskApi.getInstance(this);
        // Zip emits once all three responses arrive; if any request fails, the whole load fails
        // and the failure view shows.
        Observable.zip(api.fetchCurrentTraining(trainingId), api.fetchPartsInfo(trainingId), api.fetchTrainingStat(trainingId),
                new Func3<Training, List<PartInfo>, TrainingStat, HomeData>() {
                    @Override
                    public HomeData call(Training training, List<PartInfo> parts, TrainingStat stat) {
                        HomeData data = new HomeData();
                        data.training = training;
                        data.parts = parts;
                        data.stat = stat;
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<HomeData>() {
                    @Override
                    public void onSuccess(HomeData data) {
                        indicator.showContent();
                        show(data);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        indicator.showFailure();
                        showToast(e.getMessage());
                    }
                });
    }

    private void show(HomeData data) {
        setTitle(data.training.title);
        ((TextView) findViewById(R.id.elevator_home_tv_title)).setText(data.training.title);
        ((TextView) findViewById(R.id.elevator_home_tv_stat)).setText(String.format(Locale.US,
                "总积分 %d · 已完成 %d/%d 个任务", data.stat.totalScore, data.stat.finishedTasks, data.stat.totalTasks));
        ViewGroup partsLayout = (ViewGroup) findViewById(R.id.elevator_home_layout_parts);
        // Cleared first because load() repeats on retry and on events; without this the stages
        // would stack up twice.
        partsLayout.removeAllViews();
        for (PartInfo part : data.parts) {
            View partView = LayoutInflater.from(this).inflate(R.layout.biz_elevator_layout_home_part, partsLayout, false);
            ((TextView) partView.findViewById(R.id.elevator_home_part_tv_title)).setText(String.format(Locale.US,
                    "第 %d 阶 %s%s", part.stageIndex, part.title, part.unlocked ? "" : "（未解锁）"));
            ViewGroup tasksLayout = (ViewGroup) partView.findViewById(R.id.elevator_home_part_layout_tasks);
            for (PartInfo.TaskInfo task : part.tasks) {
                // Tasks open with stage type 1; the stage's collection below opens with 2.
                addTask(tasksLayout, task, TASK_TYPES[task.taskType] + " · " + task.title, 1, part.unlocked);
            }
            if (part.collection != null) {
                // A stage without a collection gets only its task rows.
                addTask(tasksLayout, part.collection, part.collection.title, 2, part.unlocked);
            }
            partsLayout.addView(partView);
        }
    }

    /**
     * Builds one task row, whose state reads 未解锁 when locked, "N 星" with the task's stars when
     * finished, or 去训练 otherwise.
     */
    private void addTask(ViewGroup tasksLayout, final PartInfo.TaskInfo task, String title, final int stageType,
                         boolean unlocked) {
        View taskView = LayoutInflater.from(this).inflate(R.layout.biz_elevator_layout_home_task_item, tasksLayout, false);
        ((TextView) taskView.findViewById(R.id.elevator_home_task_tv_title)).setText(title);
        ((TextView) taskView.findViewById(R.id.elevator_home_task_tv_state)).setText(!unlocked ? "未解锁"
                : task.finished ? String.format(Locale.US, "%d 星", task.stars) : "去训练");
        // Locked rows get no listener, so tapping them does nothing.
        if (unlocked) {
            taskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ElevatorTaskEntranceActivity.createIntent(ElevatorHomeActivity.this, task.id, stageType));
                }
            });
        }
        tasksLayout.addView(taskView);
    }

    /**
     * Any ElevatorBase event, such as a task's score, reloads the whole page.
     */
    public void onEventMainThread(ElevatorBase event) {
        load();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no event reaches a destroyed activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    public static Intent createIntent(Context context, String trainingId) {
        return new Intent(context, ElevatorHomeActivity.class).putExtra(KEY_TRAINING_ID, trainingId);
    }
}
