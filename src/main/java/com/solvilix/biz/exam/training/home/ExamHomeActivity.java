/*
 * Shows the exam list screen. All exams are loaded through ExamTrainingApiManager on an IO thread
 * and delivered on the main thread. They are then regrouped so level-2 exams come before level-1
 * exams, and rebuilt into a flat list of title headers and exam rows for a MultiTypeAdapter. The
 * same load runs on create, on retry from the failure indicator, and when a StringListModel or
 * EmptyModel event arrives. Tapping an exam row opens ExamEntranceActivity with that exam's id.
 */
package com.solvilix.biz.exam.training.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.event.EmptyModel;
import com.solvilix.biz.exam.training.common.event.StringListModel;
import com.solvilix.biz.exam.training.home.adapter.ExamHeadBinder;
import com.solvilix.biz.exam.training.home.adapter.ExamListBinder;
import com.solvilix.biz.exam.training.home.model.BaseItem;
import com.solvilix.biz.exam.training.home.model.ExamItem;
import com.solvilix.biz.exam.training.home.model.TitleItem;
import com.solvilix.biz.exam.training.sdk.Exam;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamEntranceActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.schedulers.Schedulers;

public class ExamHomeActivity extends BizActivity {

    private MultiTypeAdapter adapter;
    private RecyclerView examList;
    private IndicatorWrapper indicatorWrapper;
    /**
     * The list handed to the adapter. Click positions index into it, and it holds header items as
     * well as exam rows.
     */
    private List<BaseItem> exams = new ArrayList<>();
    /**
     * Both flags are reset at the start of each showExams run, so every rebuild emits one header
     * for each level present.
     */
    private boolean hasLevel1Header = false;
    private boolean hasLevel2Header = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layout2.biz_exam_training_activity_exam_list);
        setTitle(getString(Resources2.Strings.biz_exam_training_label_exam_assistant));
        indicatorWrapper = (IndicatorWrapper) findViewById(Resources2.Ids.indicator_wrapper);
        // Retrying from the failure view reruns the full load.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                onCheckinSuccess();
            }
        });
        adapter = new MultiTypeAdapter();
        adapter.register(TitleItem.class, new ExamHeadBinder());
        adapter.register(ExamItem.class, new ExamListBinder(new ExamListBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the mixed list of headers and exams; the instanceof check
                // below ensures only ExamItem entries open an exam.
                BaseItem item = exams.get(position);
                if (item == null) {
                    return;
                }

                if (item instanceof ExamItem) {
                    startActivity(ExamEntranceActivity.newIntent(ExamHomeActivity.this, ExamItem.class.cast(item).id));
                }
            }
        }));
        examList = (RecyclerView) findViewById(Resources2.Ids.exam_assistant_exam_list_rv);
        // Stops this list from passing its scrolls to an enclosing nested-scrolling parent.
        examList.setNestedScrollingEnabled(false);
        examList.setLayoutManager(new LinearLayoutManager(this));
        examList.setAdapter(adapter);
        onCheckinSuccess();
        // Paired with unregister in onDestroy, so events stop reaching this activity after it is
        // destroyed.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void onCheckinSuccess() {
        showLoading8();
        // Fetching runs on io and results arrive on the main thread. bindUntilEvent(DESTROY) ends
        // the subscription when the activity is destroyed, so neither callback touches views
        // afterwards.
        ExamTrainingApiManager.getInstance(this)
                .fetchAllExams()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Exam>>() {
                    @Override
                    public void onSuccess(List<Exam> exams) {
                        // Content is shown before sorting. If no exams remain, showExams returns
                        // early and the adapter keeps its previous items.
                        showContent();
                        sortExams(exams);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        showError();
                    }
                });
    }

    // 六级试卷排在四级试卷之前
    private void sortExams(List<Exam> exams) {
        List<Exam> sortedExams = new ArrayList<>();
        List<Exam> level1Exams = new ArrayList<>();
        List<Exam> level2Exams = new ArrayList<>();
        // Exams with a level other than 1 or 2 are dropped, and each level keeps its incoming
        // order; for example, levels [1,2,1,3] come out as [2,1,1].
        for (Exam exam : exams) {
            if (exam.level == 1) {
                level1Exams.add(exam);
            } else if (exam.level == 2) {
                level2Exams.add(exam);
            }
        }
        sortedExams.addAll(level2Exams);
        sortedExams.addAll(level1Exams);
        showExams(sortedExams);
    }

    private void showExams(List<Exam> exams) {
        // An empty result returns without clearing, so the previous list stays on screen.
        if (exams == null || exams.isEmpty()) {
            return;
        }
        hasLevel1Header = false;
        hasLevel2Header = false;
        List<BaseItem> items = new ArrayList<>();
        for (int i = 0; i < exams.size(); i++) {
            Exam exam = exams.get(i);
            // Because the input is grouped by level, each header lands just before its group's
            // first exam. selected is false only for a header at index 0. For example, with levels
            // [2,2,1], the 六级 header at i=0 gets false and the 四级 header at i=2 gets true.
            if (exam.level == 1 && !hasLevel1Header) {
                TitleItem item = new TitleItem("四级试卷集");
                item.selected = i != 0;
                items.add(item);
                hasLevel1Header = true;
            } else if (exam.level == 2 && !hasLevel2Header) {
                TitleItem item = new TitleItem("六级试卷集");
                item.selected = i != 0;
                items.add(item);
                hasLevel2Header = true;
            }
            items.add(ExamItem.fromExam(exam));
        }

        // Contents are replaced in place; the click listener reads positions from this same list.
        this.exams.clear();
        this.exams.addAll(items);

        adapter.setItems(this.exams);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(Resources2.Ids.toolbar_white);
    }

    private void showLoading8() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showLoading();
        }
    }

    private void showContent() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showContent();
        }
    }

    private void showError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    /**
     * Either event refetches all exams; the event's contents are not read.
     */
    public void onEventMainThread(StringListModel model) {
        onCheckinSuccess();
    }

    public void onEventMainThread(EmptyModel model) {
        onCheckinSuccess();
    }


    public static Intent createIntent(Context ctx) {
        Intent i = new Intent(ctx, ExamHomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and removes the
        // activities above it, instead of stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }
}
