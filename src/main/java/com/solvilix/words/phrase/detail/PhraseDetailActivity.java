/*
 * Screen that shows one phrase's detail. onCreate builds the view and presenter and gives the
 * presenter its view, model and host before create. It then starts loading with the phrase id and
 * vocabulary id taken from the launching intent. createIntent writes those same two extras under
 * the keys read here.
 */
package com.solvilix.words.phrase.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.phrase.detail.presenter.PhraseDetailPresenter;
import com.solvilix.words.phrase.detail.model.PhraseDetailModelImpl;
import com.solvilix.words.phrase.learning.detail.view.DetailViewImpl;

public class PhraseDetailActivity extends WordsActivity {

    private DetailViewImpl view;
    private PhraseDetailPresenter presenter;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_detail);
        view = new DetailViewImpl(this);
        presenter = new PhraseDetailPresenter();
        presenter.setView(view);
        presenter.setModel(new PhraseDetailModelImpl());
        presenter.setHost(getMvpHost());
        presenter.create();
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // A missing extra falls back to -1, which is still sent to the model as the vocabulary id.
        long vocabularyId = intent.getLongExtra("vocabulary_id", -1);
        // 1000 is not a start delay: loading begins at once, and the value is the wait in
        // milliseconds before the first retry after a failure.
        presenter.loadPhrase(1000, id, vocabularyId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        view.finishRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its view reference; presenter is only assigned in onCreate.
        presenter.destroy();
    }

    public static Intent createIntent(Context context, String id, long vocabularyId) {
        Intent i = new Intent(context, PhraseDetailActivity.class);
        i.putExtra("id", id);
        i.putExtra("vocabulary_id", vocabularyId);
        return i;
    }

}
