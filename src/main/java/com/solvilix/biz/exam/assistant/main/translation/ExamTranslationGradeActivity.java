/*
 * Grade screen for translation. After a successful check-in it opens the translation model essay
 * with the same image URLs and finishes, so back skips the grade screen. createIntent forwards the
 * user's own grade to the shared base.
 */
package com.solvilix.biz.exam.assistant.main.translation;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.exam.assistant.main.common.writing.BaseWritingGradeActivity;
import com.solvilix.biz.exam.assistant.main.common.writing.WritingExamMetadata;

import java.util.List;

public class ExamTranslationGradeActivity extends BaseWritingGradeActivity {

    @Override
    public void onCheckinSuccess() {
        // The image URLs come from the shared grading base and are passed on unchanged alongside a
        // true flag.
        startActivity(ExamTranslationModelEssayActivity.createIntent(this,
                examMetadata, imageUrls, true));
        finish();
    }

    @Override
    public String getPageTitle() {
        return "翻译范文";
    }

    public static Intent createIntent(Context context, WritingExamMetadata metadata,
            List<String> imageUrls, float myGrade) {
        return BaseWritingGradeActivity.createIntent(context, ExamTranslationGradeActivity.class,
                metadata, imageUrls, myGrade);
    }
}
