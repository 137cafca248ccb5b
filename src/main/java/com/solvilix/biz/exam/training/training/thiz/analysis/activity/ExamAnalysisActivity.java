/*
 * Shows the analysis of an exam section as an expandable list of up to four rows: the question, a
 * hint, related links, and the model answer with analysis. Part and section metadata arrive as
 * JSON in the intent. If the questionnaire has no user project yet, one is created on the server
 * first, and the list is built once it exists. Words tapped in row text are looked up in a shared
 * word-search widget that keeps one word highlighted at a time. From here the user can go to
 * grading, return to the paper, or redo the part, which resets local progress and notifies other
 * screens over the event bus.
 */
package com.solvilix.biz.exam.training.training.thiz.analysis.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.api.QuestionnaireApiManager;
import com.solvilix.biz.exam.training.common.cview.expandlayout.ExpandableLayoutListView;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.common.event.EmptyModel;
import com.solvilix.biz.exam.training.common.event.StringListModel;
import com.solvilix.biz.exam.training.common.helper.ConfirmDialog;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.QuestionnaireUploadData;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamEntranceActivity;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamGradeActivity;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamIntroActivity;
import com.solvilix.biz.exam.training.training.thiz.analysis.adapter.AnalysisAdapter;
import com.solvilix.biz.exam.training.training.thiz.analysis.data.AnalysisItem;
import com.solvilix.util.SpUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExamAnalysisActivity extends BizActivity {
    private ExpandableLayoutListView expandList;
    private AnalysisAdapter adapter;
    private IndicatorWrapper indicatorWrapper;
    private Button gradeButton;
    private WordSearchingWidget searchWidget;

    private SectionMetaData sectionMeta;
    private PartMetaData partMeta;
    private MenuItem redoMenuItem;

    /**
     * titles and icons are parallel arrays indexed like the contents list in buildItems, with
     * index 2 as the related-material row. The titles read "view question", "thinking hint",
     * "related material" and "model essay and analysis".
     */
    private String[] titles = new String[]{"查看题目", "思路提示", "相关资料", "范文及分析"};
    private int[] icons = new int[]{Resources2.Drawables.biz_exam_training_icon_question,
            Resources2.Drawables.biz_exam_training_icon_big_bulb_hint,
            Resources2.Drawables.biz_exam_training_icon_info,
            Resources2.Drawables.biz_exam_training_icon_analysis};

    /**
     * The list most recently built by buildItems; showAnalysisList reads its size to find the
     * final row.
     */
    private List<AnalysisItem> items;
    /**
     * Content views in which a word was tapped since the search widget was last dismissed, kept so
     * their selections can be cleared together.
     */
    private List<WordSearchingView> searchViews = new ArrayList<>();


    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(Resources2.Ids.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layout2.biz_exam_training_layout_analysis);

        partMeta = Model.fromJson(getIntent().getStringExtra("key_part_metadata"), PartMetaData.class);
        sectionMeta = Model.fromJson(getIntent().getStringExtra("key_section_metadata"), SectionMetaData.class);

        // The title is the part title followed by a suffix meaning "analysis".
        setTitle(String.format(Locale.US, "%s解析", partMeta.title));

        indicatorWrapper = (IndicatorWrapper) findViewById(Resources2.Ids.indicator_wrapper);
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadAnalysis();
            }
        });
        expandList = (ExpandableLayoutListView) findViewById(Resources2.Ids.analysis_list_expand);
        // Each word tap records its view, clears highlights in every other recorded view, then
        // searches the word, so only the latest tapped word stays selected.
        adapter = new AnalysisAdapter(ExamAnalysisActivity.this,
                new AnalysisAdapter.OnWordClickListener() {
                    @Override
                    public void onWordClick(WordSearchingView view, String word) {
                        if (!searchViews.contains(view)) {
                            searchViews.add(view);
                        }
                        if (searchWidget != null) {
                            collapseOtherWords(view);
                            searchWidget.search(word);
                        }
                    }
                });
        expandList.setAdapter(adapter);

        gradeButton = (Button) findViewById(Resources2.Ids.analysis_btn_check_grade);
        // Label and action both follow partMeta.isDone: an unfinished part leads to score
        // estimation, a finished one back to the paper's entrance screen.
        gradeButton.setText(partMeta.isDone ? "回试卷首页" : "估分");
        gradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!partMeta.isDone) {
                    startActivity(ExamGradeActivity.newIntent(ExamAnalysisActivity.this, partMeta.title, sectionMeta));
                } else {
                    startActivity(ExamEntranceActivity.newIntent(ExamAnalysisActivity.this, partMeta.examId));
                    finish();
                }
            }
        });

        searchWidget = new WordSearchingWidget.Builder(this)
                .setPresenter(new WordSearchPresenter())
                .setListener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View view) {

                    }

                    @Override
                    public void onHide(View view) {

                    }

                    // Dismissing the widget clears every highlight, since a null exception matches
                    // no view, and forgets the recorded views.
                    @Override
                    public void onDismiss(View view) {
                        collapseOtherWords(null);
                        searchViews.clear();
                    }
                })
                .build();

        // loadAnalysis must run after adapter and indicatorWrapper exist, because it and its
        // callbacks use both.
        loadAnalysis();
        EventBusUtils.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Resources2.Menus.biz_exam_training_actionbar_analysis_redo, menu);
        redoMenuItem = menu.findItem(Resources2.Ids.redo);
        // Redo is offered only for a part already done; the StringListModel handler shows it later
        // when a section completes.
        redoMenuItem.setVisible(partMeta.isDone);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Resources2.Ids.redo) {
            showRedoDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showRedoDialog() {
        // The message warns that redoing clears all reading records of this paper and restarts the
        // timer; the buttons read "redo" and "cancel".
        new ConfirmDialog(this,
                "重做会清空本张卷子所有阅读部分记录并重新计时，确定重做吗？",
                "重做",
                "取消",
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int id) {
                        redoSection(sectionMeta.section.exampartId);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    /**
     * The server resets the part first, and local state changes only in onRedoSuccess, so a failed
     * request leaves progress untouched and only shows an error toast.
     */
    private void redoSection(String partId) {
        showLoading();
        ExamTrainingApiManager.getInstance(ExamAnalysisActivity.this)
                .redoExamPart(partId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        onRedoSuccess(jsonElement);
                    }

                    public void onRedoSuccess(JsonElement jsonElement) {
                        dismissLoading();
                        restartPart();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        dismissLoading();
                        ErrorToaster.showErrorToast(error);
                    }
                });
    }

    /**
     * If the whole part was done, its flags and saved entry are reset and a fresh intro screen is
     * opened. EmptyModel is posted either way, so any open intro screen resets itself, and this
     * screen then closes.
     */
    private void restartPart() {
        if (partMeta.checkAllSectionDone()) {
            for (SectionBrief sectionBrief : partMeta.sectionBriefs) {
                sectionBrief.done = false;
            }
            partMeta.isDone = false;
            SpUtils.remove(this, partMeta.examId + partMeta.partId);
            startActivity(ExamIntroActivity.createIntent(ExamAnalysisActivity.this, partMeta));
        }
        EventBusUtils.post(new EmptyModel());
        finish();
    }

    private void loadAnalysis() {
        // Without both a questionnaire and a section, nothing is loaded and the indicator is left
        // unchanged.
        if (sectionMeta == null || sectionMeta.questionnaire == null || sectionMeta.section == null) {
            return;
        }
        // An existing user project means the list can be built at once; otherwise one is created
        // from the first article.
        if (sectionMeta.questionnaire.userProject != null) {
            showAnalysisList();
        } else if (sectionMeta.section != null && !sectionMeta.section.sectionArticles.isEmpty()) {
            loadQuestionnaire();
        }
    }

    private void loadQuestionnaire() {
        // The request uses only the first article's projectId and the first question of the first
        // questionnaire section. If any of these is missing, the method returns quietly without
        // sending anything.
        String withProjectId = null;
        QuestionnaireUploadData data = new QuestionnaireUploadData();
        try {
            withProjectId = sectionMeta.section.sectionArticles.get(0).projectId;
            data.userQuestions = new ArrayList<>();
            QuestionnaireUploadData.UserQuestion userQuestion = new QuestionnaireUploadData.UserQuestion();
            userQuestion.questionId = sectionMeta.questionnaire.sections.get(0).questions.get(0).id;
            data.userQuestions.add(userQuestion);
        } catch (NullPointerException error) {
            return;
        } catch (IndexOutOfBoundsException error) {
            return;
        }
        startLoading();
        QuestionnaireApiManager.getInstance(this)
                .createUserProject(withProjectId, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Questionnaire.UserProject>() {
                    @Override
                    public void onSuccess(Questionnaire.UserProject data) {
                        onUserProjectCreated(data);
                    }

                    public void onUserProjectCreated(Questionnaire.UserProject data) {
                        hideLoading();
                        // Stored on sectionMeta so buildItems can read the answer notes from the
                        // new project.
                        sectionMeta.questionnaire.userProject = data;
                        showAnalysisList();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The failure state lets the user tap to retry loadAnalysis through the
                        // listener set in onCreate.
                        showLoadError();
                        ErrorToaster.showErrorToast(error);
                    }
                });
    }


    private void showAnalysisList() {
        adapter.setItems(buildItems());
        // expand the last row once the list has been laid out
        expandList.post(new Runnable() {
            @Override
            public void run() {
                expandList.performItemClick(expandList, items.size() - 1, expandList.getItemIdAtPosition(items.size() - 1));
            }
        });
    }

    /**
     * A null exceptView clears the selection in every recorded view.
     */
    private void collapseOtherWords(WordSearchingView exceptView) {
        for (WordSearchingView view : searchViews) {
            if (view != exceptView) {
                view.clearSelection();
            }
        }
    }

    /**
     * Builds four strings in fixed order, each falling back to an empty string when its data is
     * missing, then keeps only non-blank ones as rows. items can therefore hold zero to four
     * entries, and list positions need not match the indices used here.
     */
    private List<AnalysisItem> buildItems() {
        items = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder();
            // Row 0 is the questionnaire description and the first section's content, joined by a
            // newline.
            builder.append(sectionMeta.questionnaire.description).append("\n").append(sectionMeta.questionnaire.sections.get(0).content);
            contents.add(builder.toString());
        } catch (NullPointerException error) {
            contents.add("");
        }
        try {
            contents.add(sectionMeta.section.hint);
        } catch (NullPointerException error) {
            contents.add("");
        }
        try {
            StringBuilder builder = new StringBuilder();
            // Related material becomes markdown links, one per line, e.g. two news entries give
            // "[t1](u1)\n[t2](u2)\n"; with no news the string is empty and the row is dropped.
            for (int i = 0; i < sectionMeta.section.news.size(); i++) {
                Section.News news = sectionMeta.section.news.get(i);
                builder.append(String.format(Locale.US, "[%s](%s)", news.title, news.url));
                builder.append("\n");
            }
            contents.add(builder.toString());
        } catch (NullPointerException error) {
            contents.add("");
        } catch (ArrayIndexOutOfBoundsException error) {
            contents.add("");
        }
        try {
            // Row 3 is the first note of the first user question in the user project.
            contents.add(sectionMeta.questionnaire.userProject.userQuestions.get(0).notes.get(0));
        } catch (NullPointerException error) {
            contents.add("");
        } catch (IndexOutOfBoundsException error) {
            contents.add("");
        }

        items.clear();
        for (int i = 0; i < titles.length; ++i) {
            // isNotBlank treats null, empty and whitespace-only text as blank, so those rows are
            // skipped.
            if (StringUtils.isNotBlank(contents.get(i))) {
                AnalysisItem item = new AnalysisItem();
                // the related-material row is shown as plain links
                if (i == 2) {
                    item.relatedContent = true;
                }
                item.title = titles[i];
                item.iconRes = icons[i];
                item.subtitle = contents.get(i);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void startLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    private void showLoadError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    /**
     * Marks the finished sections done; when all are done, the part is flagged done and the button
     * switches to returning to the paper. Redo becomes visible as soon as any progress event
     * arrives.
     */
    public void onEventMainThread(StringListModel event) {
        for (SectionBrief sectionBrief : partMeta.sectionBriefs) {
            if (event.getItems().contains(sectionBrief.id)) {
                sectionBrief.done = true;
            }
        }
        if (partMeta.checkAllSectionDone()) {
            partMeta.isDone = true;
            gradeButton.setText("回试卷首页");
        }
        redoMenuItem.setVisible(true);
    }

    /**
     * Both metadata objects travel as JSON under the keys onCreate reads.
     */
    public static Intent createIntent(Context context, PartMetaData partMeta, SectionMetaData sectionMeta) {
        Intent i = new Intent(context, ExamAnalysisActivity.class);
        i.putExtra("key_section_metadata", Model.toJson(sectionMeta));
        i.putExtra("key_part_metadata", Model.toJson(partMeta));
        return i;
    }

}
