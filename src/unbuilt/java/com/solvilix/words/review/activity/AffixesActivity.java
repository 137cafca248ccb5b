/*
 * Loads and shows the affix tree for one vocabulary item. onCreate reads the vocabulary id from
 * the intent and starts LoadAffixesTask. The task shows the indicator, reads the WordTree from
 * VocabularyRepository on a background thread, then hides the indicator and binds any non-null
 * tree to AffixesView together with an AffixClickListener. onAffixClicked shows progress and asks
 * WordsApi for one affix by id, passing the clicked view and id on to an AffixCallback.
 */
package com.solvilix.words.review.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordsApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.data.VocabularyRepository;
import com.solvilix.words.model.WordTree;
import com.solvilix.words.view.AffixesView;

public class AffixesActivity extends BaseActivity {

    private AffixesView affixesView;

    private IndicatorWrapper indicatorWrapper;

    VocabularyRepository vocabularyRepository;

    long vocabularyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affixes);

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        affixesView = (AffixesView) findViewById(R.id.affixes_view);
        vocabularyRepository = new VocabularyRepository(this);

        // If the extra is absent this is -1, and that value is passed to getWordTree as it is.
        vocabularyId = getIntent().getLongExtra("vocabulary_id", -1);

        // The task starts only after the views, repository and id are assigned, because
        // onPreExecute and the background step read those fields. loadWordTree receives the string
        // argument but does not read it.
        new LoadAffixesTask().execute("");

    }

    /**
     * Uses the same "vocabulary_id" key that onCreate reads, so the two must stay in step.
     */
    public static Intent newIntent(Context context, long vocabularyId) {
        Intent intent = new Intent(context, AffixesActivity.class);
        intent.putExtra("vocabulary_id", vocabularyId);
        return intent;
    }

    /**
     * Progress is shown before the request, and the callback gets both the clicked view and the
     * affix id.
     */
    private void onAffixClicked(View affixes, long affixesId) {
        showProgress();
        ((WordsApi) wordsApi).fetchAffixes(AffixesActivity.this, affixesId,
                new AffixCallback(this, affixes, affixesId));
    }

    /**
     * 登录
     */
    final void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so the login screen becomes
        // the root and Back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 加载词缀树任务
     */
    class LoadAffixesTask extends AsyncTask<String, Void, WordTree> {

        private LoadAffixesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            indicatorWrapper.showIndicator();
        }

        protected WordTree doInBackground(String... params) {
            return loadWordTree(params);
        }

        /**
         * Runs off the main thread and uses the id captured in onCreate.
         */
        protected WordTree loadWordTree(String... params) {
            return vocabularyRepository.getWordTree(vocabularyId);
        }

        protected void onPostExecute(WordTree tree) {
            showWordTree(tree);
        }

        /**
         * The indicator is hidden whether or not loading worked. On a null tree the view keeps its
         * prior state and no click listener is attached.
         */
        protected void showWordTree(WordTree tree) {
            super.onPostExecute(tree);
            indicatorWrapper.hideIndicator();
            if (tree != null) {
                affixesView.setAffixesData(tree);
                affixesView.setOnAffixClickListener(new AffixClickListener(this));
            }
        }

    }

}
