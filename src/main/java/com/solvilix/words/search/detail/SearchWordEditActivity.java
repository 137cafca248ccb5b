/*
 * Lets the user edit the search text, prefilled from the "content" extra that newIntent puts on
 * the launch intent. On submit, a non-empty text is posted as a sticky SearchWordEvent and the
 * screen closes. The summary presenter receives that event and then removes it from the bus. Empty
 * input only shows a toast and keeps the screen open.
 */
package com.solvilix.words.search.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.search.detail.event.SearchWordEvent;

public class SearchWordEditActivity extends WordsActivity {

    private EditText wordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_word_edit);

        wordEdit = (EditText) findViewById(R.id.search_word_edit);
        wordEdit.setText(getIntent().getStringExtra("content"));
        // Puts the cursor after the prefilled text. If no extra was given, the field is empty and
        // the cursor sits at 0.
        wordEdit.setSelection(wordEdit.length());

        TextView submit = (TextView) findViewById(R.id.search_word_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is not empty here, so it passes this check and is posted.
                if (TextUtils.isEmpty(wordEdit.getText())) {
                    showToast("请输入内容");
                    return;
                }
                // The event is sticky, so the bus keeps it after posting, and a handler registered
                // later still receives it.
                EventBusUtils.postSticky(new SearchWordEvent(wordEdit.getText().toString()));
                finish();
            }
        });
    }

    @Override
    protected Toolbar findToolbar() {
        // The base activity uses this toolbar.
        return (Toolbar) findViewById(R.id.search_word_edit_toolbar);
    }

    public static Intent newIntent(Context context, String content) {
        Intent intent = new Intent(context, SearchWordEditActivity.class);
        intent.putExtra("content", content);
        return intent;
    }
}
