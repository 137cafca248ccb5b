/*
 * Shown after a word check with two choices. Start begins a sync through SyncService and moves on
 * with openNext. Continue reopens the word check screen and closes this one.
 */
package com.solvilix.words.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvilix.words.R;
import com.solvilix.words.service.SyncService;

public class WordCheckSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button startButton;
    private Button continueButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_check_success);

        startButton = (Button) findViewById(R.id.start);
        continueButton = (Button) findViewById(R.id.continue_check);

        startButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.start) {
            // The sync is started before openNext so it runs whichever screen comes next.
            SyncService.startSync(this);
            openNext();
        } else if (v.getId() == R.id.continue_check) {
            // Finishing keeps a single result screen from piling up when the user checks several
            // rounds.
            startActivity(new Intent(this, WordCheckActivity.class));
            finish();
        }
    }
}
