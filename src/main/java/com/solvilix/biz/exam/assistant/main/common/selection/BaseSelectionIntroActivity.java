/*
 * Shared intro screen for the listening and reading flows: onCreate decodes the ExamMetadata JSON
 * that createIntent put under "metadata", then asks the subclass for the description and the
 * start-button label, and a tap on start calls the subclass's navigateNext. Subclasses may touch
 * the layout's other views only after super.onCreate, once setContentView has run.
 */
package com.solvilix.biz.exam.assistant.main.common.selection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;

/**
 * The intro before a listening or reading exercise or mock: what is about to happen, and the
 * button that goes on to it.
 */
public abstract class BaseSelectionIntroActivity extends BizActivity implements View.OnClickListener {

    protected ExamMetadata examMetadata;

    protected abstract void navigateNext();

    protected abstract SpannableStringBuilder buildDescription();

    protected String getStartButtonText() {
        return "开始";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_exam_activity_selection_intro);
        // Decoded before buildDescription and getStartButtonText are called, so subclasses may
        // read examMetadata in them.
        examMetadata = Model.fromJson(getIntent().getStringExtra("metadata"), ExamMetadata.class);
        // examPart may be absent, and the title is then left as it was.
        if (examMetadata.examPart != null) {
            setTitle(examMetadata.examPart.name);
        }
        ((TextView) findViewById(R.id.selection_intro_text)).setText(buildDescription());
        Button start = (Button) findViewById(R.id.selection_intro_start);
        start.setText(getStartButtonText());
        start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        navigateNext();
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    /**
     * Pairs with onCreate: the same "metadata" key, holding the metadata as JSON.
     */
    protected static Intent createIntent(Context context, Class<?> cls, ExamMetadata metadata) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("metadata", Model.toJson(metadata));
        return intent;
    }
}
