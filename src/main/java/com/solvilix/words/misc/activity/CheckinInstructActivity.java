/*
 * Screen that shows the fixed check-in instructions layout under its own title; createIntent is
 * the way to open it.
 */
package com.solvilix.words.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;

/**
 * How check-in works, opened from the check-in part of the home's learning card.
 */
public class CheckinInstructActivity extends WordsActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, CheckinInstructActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_instruct);
        setTitle(R.string.checkin_instruct_title);
    }
}
