/*
 * Loads an exam and its part list by the id passed in the intent and shows one row per part with
 * its icon, status and progress. Suggestion text goes above the list when every part is finished,
 * below it otherwise. Tapping a row goes one of two ways. Unfinished parts, and all reading and
 * listening parts, go through openPart, which fetches section briefs and opens either the intro
 * screen or, for a finished part, a web page. Other finished parts go through openAnalysis, which
 * also loads the first section and its questionnaire before opening the analysis screen. Both
 * paths store the built part metadata in a shared field before launching. Event-bus events reload
 * the whole page.
 */
package com.solvilix.biz.exam.training.training.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.api.QuestionnaireApiManager;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.common.event.EmptyModel;
import com.solvilix.biz.exam.training.common.event.StringListModel;
import com.solvilix.biz.exam.training.sdk.Exam;
import com.solvilix.biz.exam.training.sdk.ExamPart;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.thiz.analysis.activity.ExamAnalysisActivity;
import com.solvilix.biz.exam.training.training.thiz.analysis.activity.ExamAnalysisWebViewListener;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.util.DensityUtil;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ExamEntranceActivity extends BizActivity {

    private IndicatorWrapper indicatorWrapper;
    private LinearLayout partsLayout;
    private FrameLayout topAdviceLayout;
    private TextView topAdviceText;
    private TextView bottomAdviceText;

    private String examId;
    /**
     * Rebuilt from the tapped part's section briefs each time openPart or openAnalysis runs, and
     * read when the next screen is launched.
     */
    private PartMetaData partMetaData;

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(Resources2.Ids.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layout2.biz_exam_training_activity_exam_detail);
        // Same key that newIntent writes; the id is passed unchanged to every request on this
        // screen.
        examId = getIntent().getStringExtra("key_exam_id");
        indicatorWrapper = (IndicatorWrapper) findViewById(Resources2.Ids.indicator_wrapper);
        // Retry from the failure indicator repeats the full load with the same exam id.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadExam(examId);
            }
        });
        partsLayout = (LinearLayout) findViewById(Resources2.Ids.exam_assistant_layout_exam_parts);
        topAdviceLayout = (FrameLayout) findViewById(Resources2.Ids.exam_assistant_layout_advice_top);
        topAdviceText = (TextView) findViewById(Resources2.Ids.exam_assistant_tv_advices_top);
        bottomAdviceText = (TextView) findViewById(Resources2.Ids.exam_assistant_tv_advices_bottom);
        loadExam(examId);
        // Registered for the whole lifetime of the activity and unregistered in onDestroy, so
        // grade or progress events from other screens reload this page.
        EventBusUtils.register(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Both requests run together and zip emits only when each has produced a value, so a failure
     * in either one reaches onFailure and shows the retryable failure indicator. bindUntilEvent
     * drops results that arrive after the activity is destroyed.
     */
    private void loadExam(final String examId) {
        startLoading();
        Observable<List<ExamPart>> examPartObservable = ExamTrainingApiManager.getInstance(this).fetchExamParts(examId);
        Observable<Exam> examObservable = ExamTrainingApiManager.getInstance(this).fetchExam(examId);
        Observable.zip(examPartObservable, examObservable, new Func2<List<ExamPart>, Exam, Pair<List<ExamPart>, Exam>>() {
            @Override
            public Pair<List<ExamPart>, Exam> call(List<ExamPart> parts, Exam exam) {
                return new Pair<>(parts, exam);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<Pair<List<ExamPart>, Exam>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Pair<List<ExamPart>, Exam>>() {
                    @Override
                    public void onSuccess(Pair<List<ExamPart>, Exam> listExamPair) {
                        handlePair(listExamPair);

                    }

                    public void handlePair(Pair<List<ExamPart>, Exam> listExamPair) {
                        hideLoading();
                        // Parts are still shown when the exam itself is null; the title is left as
                        // it was and the suggestion text is then empty.
                        if (listExamPair != null) {
                            if (listExamPair.second != null)
                                setTitle(listExamPair.second.name);
                            showParts(listExamPair.first, buildSuggestionText(listExamPair.second == null ? null : listExamPair.second.suggestions));
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        showLoadError();
                    }
                });
    }

    /**
     * Builds one text block from all suggestions. Each item is the title, a newline, then the
     * content, followed by a blank line or, for the last item by list position, a single newline.
     * For example, ("A","x") and ("B","y") give "A\nx\n\nB\ny\n". An item whose content is null or
     * blank is left out entirely, title included. A null list gives an empty text.
     */
    private SpannableStringBuilder buildSuggestionText(List<Exam.Suggestion> suggestions) {
        SpannableStringBuilder totalBuilder = new SpannableStringBuilder();
        if (suggestions == null) {
            return totalBuilder;
        }
        // The separator is chosen by list position before the blank check, so if the last item has
        // blank content, the kept item before it still ends with a blank line.
        for (int i = 0; i < suggestions.size(); i++) {
            Exam.Suggestion suggestion = suggestions.get(i);
            boolean isNotLastPart = i < suggestions.size() - 1;
            String itemText = new StringBuilder()
                    .append((suggestion.title == null ? "" : suggestion.title))
                    .append("\n")
                    .append(suggestion.content)
                    .append(isNotLastPart ? "\n\n" : "\n")
                    .toString();
            SpannableString itemSpannable = new SpannableString(itemText);
            if (suggestion.title != null) {
                // AbsoluteSizeSpan with a single int takes pixels, so 16dp is converted first.
                // Both spans cover only the title, and a null title adds no span and leaves a
                // leading newline.
                itemSpannable.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(this, 16f)),
                        0, suggestion.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemSpannable.setSpan(new StyleSpan(Typeface.BOLD),
                        0, suggestion.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The spannable is always built and is simply dropped here when the content is blank.
            if (StringUtils.isNotBlank(suggestion.content)) {
                totalBuilder.append(itemSpannable);
            }
        }

        return totalBuilder;
    }

    /**
     * A null list returns without touching the rows or the advice. Otherwise old rows are removed
     * first so that a reload does not duplicate them.
     */
    private void showParts(List<ExamPart> examParts, final SpannableStringBuilder builder) {
        if (examParts != null) {
            partsLayout.removeAllViews();
            int finishedPartCount = 0;
            for (final ExamPart part : examParts) {
                View partItemView = LayoutInflater.from(this)
                        .inflate(Resources2.Layout2.biz_exam_training_item_exam_parts, partsLayout, false);
                TextView partNameText = (TextView) partItemView.findViewById(Resources2.Ids.biz_exam_part_tv_name);
                TextView partStatusText = (TextView) partItemView.findViewById(Resources2.Ids.biz_exam_part_tv_status);
                TextView partIntroText = (TextView) partItemView.findViewById(Resources2.Ids.biz_exam_part_tv_intro);
                ImageView partIconImage = (ImageView) partItemView.findViewById(Resources2.Ids.biz_exam_part_iv_icon);
                ImageView partStatusImage = (ImageView) partItemView.findViewById(Resources2.Ids.biz_exam_part_iv_status);
                ProgressBar partPb = (ProgressBar) partItemView.findViewById(Resources2.Ids.biz_exam_part_progress);

                partNameText.getPaint().setFakeBoldText(true);
                partStatusText.getPaint().setFakeBoldText(true);

                partItemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Reading and listening parts always take openPart, whatever their
                        // progress. For example, a writing part at 1f goes to openAnalysis, while
                        // a reading part at 1f goes to openPart, which then picks the web page
                        // because its progress is not below 1.
                        if (part.isTypeReading() || part.isTypeListening() || part.progress < 1f) {//进入题库
                            openPart(part);
                        } else {//进入试卷解析
                            openAnalysis(part);
                        }
                    }
                });

                // part types: 1 listening, 2 reading, 3 writing, 4 translation
                switch (part.partType) {
                    case 1:
                        partIconImage.setImageResource(Resources2.Drawables.biz_exam_training_icon_part_listening);
                        partIntroText.setText("Listening Comprehension");
                        break;
                    case 2:
                        partIconImage.setImageResource(Resources2.Drawables.biz_exam_training_icon_part_reading);
                        partIntroText.setText("Reading Comprehension");
                        break;
                    case 3:
                        partIconImage.setImageResource(Resources2.Drawables.biz_exam_training_icon_part_writing);
                        partIntroText.setText("Writing");
                        break;
                    case 4:
                        partIconImage.setImageResource(Resources2.Drawables.biz_exam_training_icon_part_translation);
                        partIntroText.setText("Translation");
                        break;
                }

                partNameText.setText(part.name);
                // Exact float comparison: only 0f hides both status views and only 1f counts as
                // finished and shows "试卷解析" with its image. Every other value shows "继续".
                if (part.progress == 0f) {
                    partStatusImage.setVisibility(View.GONE);
                    partStatusText.setVisibility(View.GONE);
                } else if (part.progress == 1f) {
                    partStatusImage.setVisibility(View.VISIBLE);
                    partStatusText.setVisibility(View.VISIBLE);
                    partStatusText.setText("试卷解析");
                    finishedPartCount++;
                } else {
                    partStatusImage.setVisibility(View.GONE);
                    partStatusText.setVisibility(View.VISIBLE);
                    partStatusText.setText("继续");
                }

                // Progress is taken as a fraction of 1 and scaled with truncation, e.g. 0.456
                // gives 45.
                partPb.setProgress((int) (part.progress * 100));

                partsLayout.addView(partItemView);
            }
            // An empty part list counts as finished (0 >= 0), so any advice goes to the top block.
            showAdvice(finishedPartCount>=examParts.size(), builder);
        }
    }

    /**
     * Exactly one of the two advice views is shown, or neither when the text is blank. The
     * finished state decides top versus bottom.
     */
    private void showAdvice(boolean isFinished, SpannableStringBuilder builder){
        if(StringUtils.isBlank(builder.toString())){
            topAdviceLayout.setVisibility(View.GONE);
            bottomAdviceText.setVisibility(View.GONE);
        }else if (isFinished){
            topAdviceLayout.setVisibility(View.VISIBLE);
            bottomAdviceText.setVisibility(View.GONE);
            topAdviceText.setText(builder);
        }else {
            topAdviceLayout.setVisibility(View.GONE);
            bottomAdviceText.setVisibility(View.VISIBLE);
            bottomAdviceText.setText(builder);
        }
    }

    /**
     * Chains three fetches: section briefs, then the first brief's section, then the questionnaire
     * of that section's first article. Only those first entries are used.
     */
    private void openAnalysis(final ExamPart part){
        showLoading();
        ExamTrainingApiManager.getInstance(this)
                .fetchSectionBriefs(examId, part.id)
                .flatMap(new rx.functions.Func1<List<SectionBrief>, Observable<Section>>() {
                    @Override
                    public Observable<Section> call(List<SectionBrief> sectionBriefs) {
                        // Runs on the io thread inside the chain, so the shared field is set
                        // before the section is fetched and before onSuccess reads it.
                        partMetaData = PartMetaData.convertData(examId, part, sectionBriefs);
                        //完成状态，进入解析页，载入试卷文件
                        return ExamTrainingApiManager.getInstance(ExamEntranceActivity.this)
                                .fetchSection(sectionBriefs.get(0).id);
                    }
                })
                .flatMap(new rx.functions.Func1<Section, Observable<SectionMetaData>>() {
                    @Override
                    public Observable<SectionMetaData> call(Section section) {
                        return loadSectionMeta(section);
                    }

                    public Observable<SectionMetaData> loadSectionMeta(Section section) {
                        // A missing section or one with no articles emits a null SectionMetaData,
                        // and the analysis screen is still opened with it.
                        if (section == null
                                || section.sectionArticles == null
                                || section.sectionArticles.isEmpty()) {
                            //section不存在
                            return Observable.just((SectionMetaData) null);
                        }
                        // The section is wrapped in just so that zip can hand the questionnaire
                        // and the same section together to the SectionMetaData constructor.
                        return Observable.zip(
                                QuestionnaireApiManager.getInstance(ExamEntranceActivity.this)
                                        .fetchQuestionnaire(section.sectionArticles.get(0).projectId),
                                Observable.just(section),
                                new Func2<Questionnaire, Section, SectionMetaData>() {
                                    @Override
                                    public SectionMetaData call(Questionnaire questionnaire, Section section) {
                                        return new SectionMetaData(questionnaire, section);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<SectionMetaData>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<SectionMetaData>() {
                    @Override
                    public void onSuccess(SectionMetaData sectionMeta) {
                        handleSectionMeta(sectionMeta);
                    }

                    public void handleSectionMeta(SectionMetaData sectionMeta) {
                        // Uses the inherited showLoading/dismissLoading, which is separate from
                        // the page indicator that loadExam drives.
                        dismissLoading();
                        startActivity(ExamAnalysisActivity.createIntent(ExamEntranceActivity.this, partMetaData, sectionMeta));
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissLoading();
                        ErrorToaster.showErrorToast(e);
                    }
                });
    }

    /**
     * Needs only the section briefs; the part's progress then chooses between the practice intro
     * screen and the finished-part web page.
     */
    private void openPart(final ExamPart part){
        showLoading();
        ExamTrainingApiManager.getInstance(this)
                .fetchSectionBriefs(examId, part.id)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<List<SectionBrief>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<SectionBrief>>() {
                    @Override
                    public void onSuccess(List<SectionBrief> sectionBriefs) {
                        handleBriefs(sectionBriefs);
                    }

                    public void handleBriefs(List<SectionBrief> sectionBriefs) {
                        dismissLoading();
                        partMetaData = PartMetaData.convertData(examId, part, sectionBriefs);
                        if(part.progress<1f){//进入练习待做状态
                            startActivity(ExamIntroActivity.createIntent(ExamEntranceActivity.this, partMetaData));
                        }else {//进入完成状态
                            // The web page URL carries the exam id, part id and part type. The
                            // same part metadata also travels as JSON under "key_part_metadata"
                            // for the analysis web handler.
                            Intent intent = new WebPageIntentBuilder(ExamEntranceActivity.this)
                                    .setUrl(String.format(Locale.US,
                                            "https://www.learning-app.example/web/assistant/exams/%s/examParts/%s/part-page?part_type=%d",
                                            partMetaData.examId,
                                            partMetaData.partId,
                                            partMetaData.partType))
                                    .setLayout(Resources2.Layout2.biz_exam_training_activity_reading_analysis)
                                    .setHandler(ExamAnalysisWebViewListener.class)
                                    .putExtra("key_part_metadata", Model.toJson(partMetaData))
                                    .build();
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissLoading();
                        ErrorToaster.showErrorToast(e);
                    }
                });
    }

    /**
     * The three indicator helpers do nothing if the wrapper view was not found.
     */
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
            indicatorWrapper.showFailureIndicator();
        }
    }

    public void onEventMainThread(EmptyModel emptyModel) {
        loadExam(examId);
    }

    /**
     * ExamGradeActivity posts a StringListModel after a grade is saved, so this screen reloads the
     * exam to refresh part progress.
     */
    public void onEventMainThread(StringListModel stringListModel) {
        loadExam(examId);
    }

    public static Intent newIntent(Context context, String examId) {
        Intent intent = new Intent(context, ExamEntranceActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this activity in the task and
        // closes the screens above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key_exam_id", examId);
        return intent;
    }
}
