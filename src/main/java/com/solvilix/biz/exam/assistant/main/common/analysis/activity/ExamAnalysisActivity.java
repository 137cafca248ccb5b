/*
 * Opens the exam analysis screen from two intent extras: exam metadata as JSON and an optional
 * user exam part id. An empty id picks LoadExamAnalysisPresenter, and any other id picks
 * SectionAnalysisPresenter. The chosen presenter is given a model, a view and a host, then created
 * and told to load. The same id decides whether the toolbar offers a redo action, which asks the
 * presenter to reload, and newIntent writes both extras under the keys onCreate reads.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.analysis.presenter.AnalysisPresenter;
import com.solvilix.biz.exam.assistant.main.common.analysis.presenter2.LoadExamAnalysisPresenter;
import com.solvilix.biz.exam.assistant.main.common.analysis.presenter2.SectionAnalysisPresenter;
import com.solvilix.biz.exam.assistant.main.common.analysis.model.ExamAnalysisModelImpl;
import com.solvilix.biz.exam.assistant.main.common.analysis.view.ExamAnalysisViewImpl;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

/**
 * 解析入口
 * @see LoadExamAnalysisPresenter
 * @see SectionAnalysisPresenter
 */

public class ExamAnalysisActivity extends BizActivity {

    private com.solvilix.biz.exam.assistant.main.common.analysis.presenter2.BaseAnalysisPresenter presenter;

    /** 用户练习的 useExamPartId */
    private String userExamPartId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.Layout2.biz_exam_activity_analysis);
        // Metadata comes back from the JSON string that newIntent wrote with Model.toJson.
        ExamMetadata metadata =
                Model.fromJson(getIntent().getStringExtra("key_metadata"), ExamMetadata.class);
        userExamPartId = getIntent().getStringExtra("key_user_exam_part_id");
        // A null or empty id both count as absent here, so the full-exam presenter is used.
        if (TextUtils.isEmpty(userExamPartId)) {
            presenter = new LoadExamAnalysisPresenter();
        } else {
            presenter = new SectionAnalysisPresenter();
        }
        // Model, view and host are all set before create() and load() are called.
        presenter.setModel(new ExamAnalysisModelImpl());
        presenter.setView(new ExamAnalysisViewImpl(this));
        presenter.setHost(initMvp());
        presenter.create();
        presenter.load(metadata, userExamPartId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the activity's own onDestroy has run.
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Checked against the same id that chose the presenter, so the redo action appears only
        // with SectionAnalysisPresenter.
        if (!TextUtils.isEmpty(userExamPartId)) {
            // 用户答题解析情况下，显示重试按钮，全部解析不显示重试按钮
            getMenuInflater().inflate(ExamResources.Menu2.biz_exam_actionbar_analysis_redo, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The null check guards against a menu event arriving before onCreate has assigned the
        // presenter.
        if (item.getItemId() == ExamResources.Id.redo && presenter != null) {
            presenter.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The extra keys must match those read in onCreate; a null userExamPartId opens the full-exam
     * analysis.
     */
    public static Intent newIntent(Context context, ExamMetadata metadata, String userExamPartId) {
        Intent intent = new Intent(context, ExamAnalysisActivity.class);
        intent.putExtra("key_metadata", (Model.toJson(metadata)));
        intent.putExtra("key_user_exam_part_id", userExamPartId);
        return intent;
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }
}
