/*
 * Introduces the word check: shows the description string rendered as HTML and offers one button.
 * The button opens WordCheckActivity and finishes this screen, so Back from the check does not
 * return to this intro.
 */
package com.solvilix.words.lexicon;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;

public class WordCheckInfoActivity extends WordsActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_word_check_info);
    TextView despText = (TextView) findViewById(R.id.desp_text);
    despText.setText(Html.fromHtml(getResources().getString(R.string.text_lexicon_word_check_desp)));

    Button checkButton = (Button) findViewById(R.id.word_check);
    checkButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(this, WordCheckActivity.class);
    startActivity(intent);
    finish();
  }
}
