/*
 * Translation timing: built on BaseWritingTimingActivity, it supplies the cover icon and, in
 * onCheckinSuccess, fetches the section to learn its full score before opening the grading screen.
 */
package com.solvilix.biz.exam.assistant.main.translation;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.main.common.writing.BaseWritingTimingActivity;
import com.solvilix.biz.exam.assistant.main.common.writing.WritingExamMetadata;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Times a writing part (translation, and composition the same way); when the user is done or the
 * time is up, the user grades the work out of the section's full score.
 */
public class ExamTranslationTimingActivity extends BaseWritingTimingActivity {

    @Override
    protected void loadCover(ImageView coverView) {
        // The reading timing icon serves as the writing cover too.
        coverView.setImageResource(ExamResources.drawable.biz_exam_icon_reading_timing);
    }

    @Override
    protected void onCheckinSuccess() {
        // The loading state covers the section request and is dismissed on both outcomes.
        showLoading();
        ExamAssistantClient.getInstance(this).getSection(examMetadata.sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Section>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Section>() {
                    @Override
                    public void onSuccess(Section section) {
                        dismissLoading();
                        // The section's totalScore is passed as the grading limit, with an empty
                        // image list. Finishing removes the timer from the back stack, so back
                        // from grading doesn't return to it.
                        startActivity(ExamTranslationGradeActivity.createIntent(ExamTranslationTimingActivity.this,
                                examMetadata, new ArrayList<String>(), section.totalScore));
                        finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        dismissLoading();
                        // On failure the timer screen stays open and only the error is shown.
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Also the target of the composition entrance, which passes its metadata unchanged.
     */
    public static Intent createIntent(Context context, WritingExamMetadata metadata) {
        return BaseWritingTimingActivity.createIntent(context, ExamTranslationTimingActivity.class, metadata);
    }
}
