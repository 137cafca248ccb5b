/*
 * Shows the server-failure layout; home(View), whose signature fits an XML onClick handler, calls
 * the inherited home() and then finishes this activity.
 */
package com.solvilix.sentence.activity;

import android.os.Bundle;
import android.view.View;

import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;

public class ServerFailureActivity extends SentenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_server_failure);
    }

    public void home(View view) {
        home();
        finish();
    }
}
