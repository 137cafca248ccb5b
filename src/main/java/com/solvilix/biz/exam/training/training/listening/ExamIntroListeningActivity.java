/*
 * Shows the listening part's entry screen: a label with the section count and one row per section
 * brief, each with an icon and a done mark. Tapping an unfinished section opens the timer at that
 * section's position. Tapping a finished one fetches the section and, if it has articles, opens a
 * web analysis page for the whole part. Everything is built from part data in onPartLoaded, and
 * section loading is left unused here.
 */
package com.solvilix.biz.exam.training.training.listening;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.exam.training.R;
import com.solvilix.biz.exam.training.common.api.ExamTrainingApiManager;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.sdk.Section;
import com.solvilix.biz.exam.training.sdk.SectionBrief;
import com.solvilix.biz.exam.training.training.thiz.activity.ExamIntroActivity;
import com.solvilix.biz.exam.training.training.thiz.analysis.activity.ExamAnalysisWebViewListener;
import com.solvilix.biz.exam.training.training.thiz.timer.activity.ExamTimerActivity;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Locale;

import rx.schedulers.Schedulers;

public class ExamIntroListeningActivity extends ExamIntroActivity {


    private View entranceView;
    private TextView labelView;
    private LinearLayout sectionsLayout;
    /**
     * Row icons are picked by position: row 0 takes the first drawable, row 1 the second, row 2
     * the third.
     */
    private int[] sectionIcons = new int[]{
            R.drawable.biz_exam_training_icon_section_a,
            R.drawable.biz_exam_training_icon_section_b,
            R.drawable.biz_exam_training_icon_section_c};

    @Override
    protected void onPartLoaded(PartMetaData metaData) {
        entranceView = LayoutInflater.from(this).inflate(R.layout.biz_exam_training_layout_listening_entrance, container, false);
        labelView = (TextView) entranceView.findViewById(R.id.listening_entrance_tv_part_listening_label);
        sectionsLayout = (LinearLayout) entranceView.findViewById(R.id.listening_entrance_layout_part_listening_sections);

        // With null or empty briefs, the label and rows are skipped, yet the entry view is still
        // attached below.
        if (metaData.sectionBriefs != null && !metaData.sectionBriefs.isEmpty()) {
            // For 3 briefs, the label says the listening part has 3 sections.
            labelView.setText(String.format(Locale.US, "听力部分包括%s个Section", metaData.sectionBriefs.size()));

            // Cleared first so that loading the part again does not duplicate rows.
            sectionsLayout.removeAllViews();
            for (int i = 0; i < metaData.sectionBriefs.size(); i++) {
                final SectionBrief sectionBrief = metaData.sectionBriefs.get(i);

                final View sectionView = LayoutInflater.from(this).inflate(R.layout.biz_exam_training_item_listening_section, sectionsLayout, false);
                ImageView iconView = (ImageView) sectionView.findViewById(R.id.listening_entrance_iv_listening_item_icon);
                ImageView doneView = (ImageView) sectionView.findViewById(R.id.listening_section_iv_done);
                // This local shadows the labelView field; it is the row's own name label.
                TextView labelView = (TextView) sectionView.findViewById(R.id.listening_entrance_tv_listening_item_label);

                labelView.setText(sectionBrief.name);
                doneView.setVisibility(sectionBrief.done ? View.VISIBLE : View.GONE);
                iconView.setImageResource(sectionIcons[i]);

                // The row index is stored as the tag and read back on click as the timer's start
                // position.
                sectionView.setTag(i);
                sectionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finished sections go to the analysis, and all others go to the timer
                        // starting at this row's index.
                        if (sectionBrief.done) {
                            openSectionAnalysis(sectionBrief.id);
                        } else {
                            startActivity(
                                    ExamTimerActivity.createIntentWithPosition(
                                            ExamIntroListeningActivity.this,
                                            partMeta,
                                            (int) sectionView.getTag()));
                        }
                    }
                });
                sectionsLayout.addView(sectionView);
            }
        }

        // The container is emptied and the entry view attached whether or not any rows were built.
        container.removeAllViews();
        container.addView(entranceView);
    }

    /**
     * Loads the section only to check that it has articles; the analysis page itself is addressed
     * by the part's exam id, part id and type, not by sectionId. The request runs on the io
     * scheduler and delivers on the main thread. It is unsubscribed on DESTROY, so no callback
     * arrives after the activity is destroyed.
     */
    private void openSectionAnalysis(String sectionId) {
        // load analysis page
        showLoading();
        ExamTrainingApiManager
                .getInstance(this)
                .fetchSection(sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(ExamIntroListeningActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Section>() {
                    @Override
                    public void onSuccess(Section section) {
                        dismissLoading();
                        // With no articles there is nothing to analyse, so the loading indicator
                        // closes and nothing opens.
                        if (section.sectionArticles == null || section.sectionArticles.isEmpty()) {
                            return;
                        }
                        // Set before serialising, so the JSON extra below carries isDone as true;
                        // partMeta also stays changed on this screen.
                        partMeta.isDone = true;
                        // The web page uses the reading-analysis layout with
                        // ExamAnalysisWebViewListener as its handler. The part metadata goes along
                        // as JSON under key_part_metadata.
                        Intent intent = new WebPageIntentBuilder(ExamIntroListeningActivity.this)
                                .setUrl(String.format(
                                        Locale.US,
                                        "https://learning.example/web/assistant/exams/%s/examParts/%s/part-page?part_type=%d",
                                        partMeta.examId,
                                        partMeta.partId,
                                        partMeta.partType))
                                .setLayout(R.layout.biz_exam_training_activity_reading_analysis)
                                .setHandler(ExamAnalysisWebViewListener.class)
                                .putExtra("key_part_metadata", Model.toJson(partMeta))
                                .build();
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Both callbacks close the loading indicator first; a failure only shows
                        // an error toast.
                        dismissLoading();
                        ErrorToaster.showErrorToast(error);
                    }
                });
    }

    /**
     * Left empty because the listening entry is built from part data alone.
     */
    @Override
    protected void onSectionLoaded(SectionMetaData metaData) {
    }
}
