/*
 * Shared intro screen for writing parts: onCreate decodes WritingExamMetadata from the "exam_meta"
 * extra, titles the screen with its title, shows the subclass's intro text and hands a tap on the
 * start button to the subclass's navigateNext. It reuses the selection intro layout and leaves
 * that layout's other views as they are.
 */
package com.solvilix.biz.exam.assistant.main.common.writing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.base.http.Model;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;

/**
 * The intro before a writing part (composition or translation) is timed: what is about to happen
 * and the button that starts it.
 */
public abstract class BaseWritingExamEntranceActivity extends BizActivity {

    protected WritingExamMetadata examMetadata;

    protected abstract void navigateNext();

    protected abstract String getIntroText();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_exam_activity_selection_intro);
        // The key is "exam_meta", not the "metadata" of the selection screens, so only intents
        // from this class's createIntent are read.
        examMetadata = Model.fromJson(getIntent().getStringExtra("exam_meta"), WritingExamMetadata.class);
        setTitle(examMetadata.title);
        ((TextView) findViewById(R.id.selection_intro_text)).setText(getIntroText());
        Button start = (Button) findViewById(R.id.selection_intro_start);
        // The label is fixed here; there is no override hook like the one the selection intro has.
        start.setText("开始");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateNext();
            }
        });
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    protected static Intent createIntent(Context context, Class<?> cls, WritingExamMetadata metadata) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("exam_meta", Model.toJson(metadata));
        return intent;
    }
}
