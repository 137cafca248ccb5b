/*
 * Lets a user enter a grade for a writing section and upload it. onCreate reads the exam metadata,
 * image URL list and maximum score from the extras that createIntent writes, shows the maximum,
 * and wires the submit button to submitScore. submitScore rejects blank, unparsable or
 * out-of-range input, then uploads the score on an io thread and handles the result on the main
 * thread. On success it posts refresh events and calls the subclass's onCheckinSuccess. Subclasses
 * supply the page title and that completion step.
 */
package com.solvilix.biz.exam.assistant.main.common.writing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.main.common.AnswerSheetChangedEvent;
import com.solvilix.biz.exam.assistant.main.common.writing.event.WritingRefreshEvent;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public abstract class BaseWritingGradeActivity extends BizActivity {

    /**
     * Replaced in onCreate by the list decoded from the "image_urls" extra and kept for
     * subclasses.
     */
    protected List<String> imageUrls = new ArrayList<>();

    protected WritingExamMetadata examMetadata;

    private EditText scoreInput;

    /**
     * Upper bound for an accepted score. If the "total_score" extra is missing it is 0, and then
     * only a score of 0 passes validation.
     */
    private float totalScore;

    public abstract String getPageTitle();

    public abstract void onCheckinSuccess();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.layout.biz_exam_activity_base_writing_grade);
        setTitle(getPageTitle());
        examMetadata = Model.fromJson(getIntent().getStringExtra("exam_meta"),
                WritingExamMetadata.class);
        imageUrls = Model.fromJsonToList(getIntent().getStringExtra("image_urls"), String.class);
        // The label casts to int, so a maximum of 100.5 is shown as "（满分为100分）".
        totalScore = getIntent().getFloatExtra("total_score", 0f);
        ((TextView) findViewById(ExamResources.id.total_score))
                .setText(String.format(Locale.US, "（满分为%d分）", (int) totalScore));
        scoreInput = (EditText) findViewById(ExamResources.id.edit_score);

        findViewById(ExamResources.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming lets input such as " 8 " parse and makes whitespace-only input count as
                // blank.
                String score = scoreInput.getText().toString().trim();
                submitScore(examMetadata.sectionId, score);
            }
        });
    }

    private void submitScore(String sectionId, String score) {
        if (StringUtils.isBlank(score)) {
            showErrorMessage("请输入分数");
        } else {
            float scoreValue;
            // Text that Float.valueOf cannot parse shows the error and returns before any request
            // is made.
            try {
                scoreValue = Float.valueOf(score);
            } catch (NumberFormatException e) {
                showErrorMessage("请输入正确分数");
                return;
            }
            // The range is inclusive at both ends. With totalScore 30, both 0 and 30 are accepted,
            // while 30.5 and -1 are rejected.
            if ((scoreValue < 0) || (scoreValue > totalScore)) {
                showErrorMessage("请输入正确分数");
            } else {
                showLoading();
                // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed.
                // The network call runs on io, and the callbacks run on the main thread, where
                // they touch views.
                ExamAssistantClient.getInstance(this).uploadWritingGrade(sectionId, scoreValue)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler() {
                            @Override
                            public void onSuccess(Object respData) {
                                JsonElement data = (JsonElement) respData;
                                onSubmitSuccess(data);
                            }

                            // Both events are posted before the loading indicator is dismissed and
                            // before the subclass's onCheckinSuccess runs.
                            public void onSubmitSuccess(JsonElement data) {
                                showSuccessMessage("提交成功");
                                EventBusUtils.post(new AnswerSheetChangedEvent());
                                EventBusUtils.post(new WritingRefreshEvent());
                                dismissLoading();
                                onCheckinSuccess();
                            }

                            @Override
                            public void onFailure(RespException e) {
                                // handleRespException from the base activity reports whether it
                                // handled the error; only unhandled errors show the message as a
                                // warning.
                                if (!handleRespException(e)) {
                                    showWarningMessage(e.getMessage());
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ExamResources.id.toolbar_white);
    }

    /**
     * The extra keys must match those read in onCreate. The metadata and the URL list travel as
     * JSON strings and the score as a float.
     */
    protected static Intent createIntent(Context context, Class cls, WritingExamMetadata examMeta,
                                         List<String> imageUrls, float totalScore) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("exam_meta", Model.toJson(examMeta));
        intent.putExtra("image_urls", Model.toJson(imageUrls));
        intent.putExtra("total_score", totalScore);
        return intent;
    }
}
