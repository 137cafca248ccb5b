/*
 * Base screen shown before the user starts one part of an exam training paper. It reads the part
 * metadata passed as JSON in the intent, shows the full score and time limit at the top, and hands
 * the part to a subclass through onPartLoaded. For parts that are not listening or reading, it
 * also fetches the first section and its questionnaire in the background. It combines the two into
 * sectionMeta and passes that to onSectionLoaded, while IndicatorWrapper shows progress and offers
 * a retry on failure. Event-bus handlers react to redo and completion events by resetting or
 * updating the part's done flags, then either redraw or close the screen, and createIntent picks
 * the concrete subclass from the part type.
 */
package com.solvilix.biz.exam.training.training.thiz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.api.QuestionnaireApiManager;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.common.event.EmptyModel;
import com.solvilix.biz.exam.training.common.event.StringListModel;
import com.solvilix.biz.exam.training.sdk.Questionnaire;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.composition.ExamIntroCompositionActivity;
import com.solvilix.biz.exam.training.training.listening.ExamIntroListeningActivity;
import com.solvilix.biz.exam.training.training.reading.ExamIntroReadingActivity;
import com.solvilix.biz.exam.training.training.translation.ExamIntroTranslationActivity;
import com.solvilix.util.SpUtils;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public abstract class ExamIntroActivity extends BizActivity {
    private TextView topLabel;
    private IndicatorWrapper indicatorWrapper;
    /**
     * Protected so subclasses can fill the container and read the metadata; sectionMeta stays null
     * until loadSections delivers a non-null result.
     */
    protected LinearLayout container;
    protected PartMetaData partMeta;
    protected SectionMetaData sectionMeta;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(Resources2.Ids.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layout2.biz_exam_training_activity_part_entrance);

        // Every later step reads partMeta, so the intent must carry it under this key, as
        // createIntent does.
        partMeta = Model.fromJson(getIntent().getStringExtra("key_part_metadata"), PartMetaData.class);
        setTitle(partMeta.title);
        topLabel = (TextView) findViewById(Resources2.Ids.part_entrance_tv_part_top_label);
        container = (LinearLayout) findViewById(Resources2.Ids.part_entrance_layout_part_entrance);
        indicatorWrapper = (IndicatorWrapper) findViewById(Resources2.Ids.indicator_wrapper);
        // Tapping the failure state repeats the same section fetch.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadSections(partMeta);
            }
        });

        // Must run after partMeta is parsed and topLabel is found, since it reads both.
        showScoreLabel();

        // The subclass gets the part first; section content arrives later, asynchronously, through
        // onSectionLoaded.
        onPartLoaded(partMeta);
        loadSections(partMeta);
        // Registered here and unregistered in onDestroy, so the event handlers below stay active
        // for the activity's whole life, including while another screen is on top.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }


    /**
     * Called once in onCreate and again after each redo or progress event, so implementations must
     * be able to redraw from scratch.
     */
    protected abstract void onPartLoaded(PartMetaData metaData);

    /**
     * Runs on the main thread, and only when a section and its questionnaire have both loaded.
     */
    protected abstract void onSectionLoaded(SectionMetaData metaData);

    private void showScoreLabel() {
        // Masking with 0xffffff drops the alpha byte, so only the RGB part of the colour goes into
        // the HTML font tag.
        String colorString = Integer.toHexString(ContextCompat.getColor(this, Resources2.Colors.color_2ba_green_186_green) & 0xffffff);
        StringBuilder sb = new StringBuilder();
        // Builds HTML reading "full marks N points, time M minutes" with the numbers coloured. The
        // score is truncated to int, and countdown uses integer division by 60, so 1830 shows as
        // 30.
        sb.append("满分").append("<font color=\"#").append(colorString).append("\">").append((int) partMeta.totalScore).append("</font>").append("分");
        sb.append("，").append("时间").append("<font color=\"#").append(colorString).append("\">").append(partMeta.countdown / 60).append("</font>").append("分钟");
        topLabel.setText(Html.fromHtml(sb.toString()));
    }

    private void loadSections(PartMetaData part) {
        // Listening and reading parts skip the section fetch entirely, so their subclasses only
        // get onPartLoaded.
        if (part.isTypeListening() || part.isTypeReading()) {
            return;
        }
        if (part == null || part.sectionBriefs == null || part.sectionBriefs.isEmpty()) {
            return;
        }

        // Only the first section brief is fetched, and its first article's projectId then selects
        // the questionnaire.
        startLoading();
        //fetch section content
        ExamTrainingApiManager.getInstance(this).fetchSection(partMeta.sectionBriefs.get(0).id)
                .flatMap(new Func1<Section, Observable<SectionMetaData>>() {
                    @Override
                    public Observable<SectionMetaData> call(Section section) {
                        // A section without articles emits null, which the subscriber treats as
                        // success with nothing to show, so the indicator just hides.
                        if (section == null || section.sectionArticles == null || section.sectionArticles.isEmpty()) {
                            return Observable.just(null);
                        }
                        // zip pairs the questionnaire response with the section already fetched so
                        // both go into one SectionMetaData; if the questionnaire call fails, the
                        // whole chain reaches onFailure.
                        return Observable.zip(QuestionnaireApiManager.getInstance(ExamIntroActivity.this)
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
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<SectionMetaData>() {
                    @Override
                    public void onSuccess(SectionMetaData sectionMetaData) {
                        handleSectionMeta(sectionMetaData);
                    }

                    public void handleSectionMeta(SectionMetaData sectionMetaData) {
                        hideLoading();
                        if (sectionMetaData != null) {
                            sectionMeta = sectionMetaData;
                            onSectionLoaded(sectionMetaData);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showLoadError();
                    }
                });
    }

    /**
     * Maps partType 1 to the listening screen, 2 to reading, 3 to composition and 4 to
     * translation, and passes the whole part as JSON under the key onCreate reads.
     */
    public static Intent createIntent(Context context, PartMetaData part) {
        Intent intent = null;
        switch (part.partType) {
            case 1:
                intent = new Intent(context, ExamIntroListeningActivity.class);
                break;
            case 2:
                intent = new Intent(context, ExamIntroReadingActivity.class);
                break;
            case 3:
                intent = new Intent(context, ExamIntroCompositionActivity.class);
                break;
            case 4:
                intent = new Intent(context, ExamIntroTranslationActivity.class);
                break;
        }
        intent.putExtra("key_part_metadata", Model.toJson(part));
        return intent;
    }

    protected void startLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    protected void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    protected void showLoadError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    /**
     * Posted when a part is redone. Clears every section's done flag and the part's own, removes
     * the saved entry keyed by examId + partId, and redraws the part as not started.
     */
    public void onEventMainThread(EmptyModel event) {
        for (SectionBrief sectionBrief : partMeta.sectionBriefs) {
            sectionBrief.done = false;
        }
        partMeta.isDone = false;
        SpUtils.remove(this, partMeta.examId + partMeta.partId);
        onPartLoaded(partMeta);
    }

    /**
     * The event carries the ids of sections just finished, and matching briefs are marked done.
     * Once every section is done, the part is flagged done and the screen closes; otherwise it is
     * redrawn with the new progress.
     */
    public void onEventMainThread(StringListModel event) {
        for (SectionBrief sectionBrief : partMeta.sectionBriefs) {
            if (event.getItems().contains(sectionBrief.id)) {
                sectionBrief.done = true;
            }
        }
        if (partMeta.checkAllSectionDone()) {
            partMeta.isDone = true;
        }
        if (partMeta.checkAllSectionDone()) {
            finish();
        } else {
            onPartLoaded(partMeta);
        }
    }

}
