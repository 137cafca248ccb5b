/*
 * Success screen offering two ways on. "Start" forces a sync through SyncService and then calls
 * home(). "Continue" opens a fresh WordCheckActivity and finishes this screen, so Back does not
 * return here.
 */
package com.solvilix.words.lexicon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.learning.sync.service.SyncService;

/**
 * lexicon check success page
 */
public class WordCheckSuccessActivity extends WordsActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_word_check_success);
    Button start = (Button) findViewById(R.id.start);
    Button continueCheck = (Button) findViewById(R.id.continue_check);
    start.setOnClickListener(this);
    continueCheck.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Views other than these two buttons are ignored; the sync is started before leaving for home.
    if (v.getId() == R.id.start) {
      SyncService.forceSync(this);
      home();
    } else if (v.getId() == R.id.continue_check) {
      Intent intent = new Intent(this, WordCheckActivity.class);
      startActivity(intent);
      finish();
    }
  }
}
