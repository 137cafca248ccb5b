/*
 * Shows an HTML-formatted description of the word check. Its button opens the word check screen
 * and closes this one, so back does not return here.
 */
package com.solvilix.words.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.words.R;

public class WordCheckInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button wordCheckButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_check_info);

        TextView despTextView = (TextView) findViewById(R.id.desp_text);
        String desp = getResources().getString(R.string.text_lexicon_word_check_desp);
        despTextView.setText(Html.fromHtml(desp));

        wordCheckButton = (Button) findViewById(R.id.word_check);
        wordCheckButton.setOnClickListener(this);
    }

    /**
     * Only wordCheckButton is registered with this listener, so any click here means starting the
     * check.
     */
    @Override public void onClick(View v) {
        Intent intent = new Intent(this, WordCheckActivity.class);
        startActivity(intent);
        finish();
    }

}
