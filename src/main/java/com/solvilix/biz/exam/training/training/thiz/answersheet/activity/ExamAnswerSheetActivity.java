/*
 * Opens the answer sheet for one part. It rebuilds the part and section metadata from the JSON
 * extras that createIntent writes and hands both to a PartSectionsPresenter. The part type becomes
 * the title.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.base.http.Model;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.data.SectionMetaData;
import com.solvilix.biz.exam.training.training.thiz.answersheet.presenter.AnswerSheetPresenter;
import com.solvilix.biz.exam.training.training.thiz.answersheet.presenter.PartSectionsPresenter;

/**
 * The answer sheet of a mock part: every section of the part, the part's type as the title.
 */
public class ExamAnswerSheetActivity extends AnswerSheetActivity {

    private PartMetaData partMeta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate, so partMeta is already set for any createPresenter call
        // made from there.
        partMeta = Model.fromJson(getIntent().getStringExtra("key_part_metadata"), PartMetaData.class);
        super.onCreate(savedInstanceState);
        updateTitle(partMeta.partType);
    }

    @Override
    protected AnswerSheetPresenter createPresenter() {
        return new PartSectionsPresenter(partMeta,
                Model.fromJson(getIntent().getStringExtra("key_section_metadata"), SectionMetaData.class));
    }

    public static Intent createIntent(Context context, PartMetaData partMeta, SectionMetaData sectionMeta) {
        Intent intent = new Intent(context, ExamAnswerSheetActivity.class);
        // These keys must match the ones read in onCreate and createPresenter. The activity gets
        // objects parsed from the JSON strings, so later changes to the caller's objects do not
        // reach it.
        intent.putExtra("key_part_metadata", Model.toJson(partMeta));
        intent.putExtra("key_section_metadata", Model.toJson(sectionMeta));
        return intent;
    }
}
