/*
 * Model-answer screen for a writing section: it reuses the selection intro layout, hides its start
 * button and fetches the section by the sectionId from the "exam_meta" extra. The text view then
 * shows the user's score, if any, followed by each model answer the section has, with blank lines
 * between them.
 */
package com.solvilix.biz.exam.assistant.main.translation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;
import com.solvilix.biz.exam.assistant.main.common.writing.WritingExamMetadata;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The model answers of a writing section (a high-level and an average one, or the essay), with
 * the user's score, once the user has graded their own work.
 */
public class ExamTranslationModelEssayActivity extends BizActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_exam_activity_selection_intro);
        WritingExamMetadata metadata = Model.fromJson(getIntent().getStringExtra("exam_meta"), WritingExamMetadata.class);
        setTitle("翻译范文");
        final TextView text = (TextView) findViewById(R.id.selection_intro_text);
        // Only the text view of the shared layout is used; the start button has no role here.
        findViewById(R.id.selection_intro_start).setVisibility(android.view.View.GONE);
        ExamAssistantClient.getInstance(this).getSection(metadata.sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Section>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Section>() {
                    @Override
                    public void onSuccess(Section section) {
                        StringBuilder shown = new StringBuilder();
                        // With no userSection, the text starts at the first answer.
                        if (section.userSection != null) {
                            shown.append("我的得分：").append(section.userSection.score).append("\n\n");
                        }
                        // The order is fixed: high-level, then average, then essay. Null ones are
                        // skipped, so a section with only an essay shows just that.
                        for (String answer : new String[]{section.highLevelTrans, section.averageTrans, section.essay}) {
                            if (answer != null) {
                                shown.append(answer).append("\n\n");
                            }
                        }
                        // trim drops the trailing blank line. For example, score 12 and only an
                        // essay gives "我的得分：12", a blank line, then the essay. With nothing to
                        // show, the text ends up empty.
                        text.setText(shown.toString().trim());
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // No loading state was shown, so a failure only reports the error.
                        if (!handleRespException(e)) {
                            showErrorMessage(e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    /**
     * Besides the metadata, this puts the image URL list as JSON and the graded flag into the
     * intent.
     */
    public static Intent createIntent(Context context, WritingExamMetadata metadata, List<String> imageUrls, boolean graded) {
        Intent intent = new Intent(context, ExamTranslationModelEssayActivity.class);
        intent.putExtra("exam_meta", Model.toJson(metadata));
        intent.putExtra("image_urls", Model.toJson(imageUrls));
        intent.putExtra("graded", graded);
        return intent;
    }
}
