/*
 * Opens a word-confirm screen for review data that the intent passes as a JSON string. The string
 * is parsed into a StudyPlanConfig and a WordConfirmView is built over the roots_container layout.
 * A SentencePresenter is attached to that view, started, and then given the config to show.
 */
package com.solvilix.words.learning.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solvilix.base.http.Model;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.main.presenter.SentencePresenter;
import com.solvilix.words.learning.main.view.impl.WordConfirmView;

import org.apache.commons.lang.StringUtils;

public class PassActivity extends WordsActivity {

    private SentencePresenter presenter;

    /**
     * reviews must be the JSON form of a StudyPlanConfig, because onCreate parses it back with
     * Model.fromJson.
     */
    public static Intent newIntent(Context context, String reviews) {
        Intent intent = new Intent(context, PassActivity.class);
        intent.putExtra("review_vocabulary", reviews);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        String data = getIntent().getStringExtra("review_vocabulary");
        // A missing, empty or whitespace-only extra ends the activity before any presenter is
        // created.
        if (StringUtils.isBlank(data)) {
            Log.e(tag, "reviews' dataJson is null");
            finish();
            return;
        }
        StudyPlanConfig config = Model.fromJson(data, StudyPlanConfig.class);
        WordConfirmView confirmView = new WordConfirmView(this, findViewById(R.id.roots_container));
        presenter = new SentencePresenter();
        presenter.attachPlugin(confirmView);
        presenter.start();
        presenter.showWord(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // no presenter exists when the activity finished early
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
