/*
 * Shows the word tree for one vocabulary item in an AffixesView. onCreate reads the vocabulary id
 * and then starts LoadAffixesTask. The task shows a loading indicator and reads the tree from
 * ReviewRepository off the main thread. Back on the main thread, it hides the indicator and hands
 * a non-null tree to the view along with a click listener.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.repository.ReviewRepository;
import com.solvilix.words.model.WordTree;
import com.solvilix.words.view.AffixesView;

/**
 * 显示某个单词的词根词缀信息的 activity
 */

public class AffixesActivity extends BaseActivity {

    private IndicatorWrapper indicatorWrapper;
    private AffixesView affixesView;
    ReviewRepository wordTreeRepo;
    long vocabularyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affixes);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        affixesView = (AffixesView) findViewById(R.id.affixes_view);
        wordTreeRepo = new ReviewRepository(this);
        // The id is -1 when the extra is missing, and that value is still passed to the
        // repository.
        vocabularyId = getIntent().getLongExtra("vocabulary_id", -1L);
        LoadAffixesTask loadAffixesTask = new LoadAffixesTask();
        // The string argument is passed through to loadWordTree, which ignores it.
        loadAffixesTask.execute("");
    }

    public static Intent newIntent(Context context, long vocabularyId) {
        Intent intent = new Intent(context, AffixesActivity.class);
        intent.putExtra("vocabulary_id", vocabularyId);
        return intent;
    }

    /**
     * Casts the shared API client to WordbookApi to fetch the vocabulary; AffixesCallback receives
     * the reply along with the target view and id.
     */
    private void loadAffixes(View affixesView, long vocabularyId) {
        showProgressDialog();
        WordbookApi wordbookApi = (WordbookApi) apiClient;
        wordbookApi.fetchVocabulary(this, vocabularyId, new AffixesCallback(this, affixesView, vocabularyId));
    }

    class LoadAffixesTask extends AsyncTask<String, Void, WordTree> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            indicatorWrapper.showIndicator();
        }

        @Override
        protected WordTree doInBackground(String... data) {
            return loadWordTree(data);
        }

        @Override
        protected void onPostExecute(WordTree wordTree) {
            showTree(wordTree);
        }


        protected WordTree loadWordTree(String... data) {
            return wordTreeRepo.getWordTree(vocabularyId);
        }

        /**
         * A null tree still hides the indicator but leaves the view empty.
         */
        protected void showTree(WordTree wordTree) {
            super.onPostExecute(wordTree);
            indicatorWrapper.hideIndicator();
            if (wordTree != null) {
                affixesView.setAffixesData(wordTree);
                affixesView.setOnAffixClickListener(new AffixClickListener(this));
            }
        }
    }


    /**
     * Starts the login screen as the root of a new, cleared task.
     */
    final void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
