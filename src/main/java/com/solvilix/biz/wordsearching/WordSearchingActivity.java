/*
 * Screen that shows one looked-up word. It rebuilds a Search from the JSON that newIntent put in
 * the launching intent, wires a presenter to a model and a view, and asks the presenter to render
 * that search. The presenter is created and searched in onCreate and destroyed in onDestroy. Back
 * and home presses go through the view, so an open word lookup widget closes before the screen
 * does.
 */
package com.solvilix.biz.wordsearching;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.solvilix.ResourceIds;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.wordsearching.model.WordSearchingModelImpl;
import com.solvilix.biz.wordsearching.presenter.WordSearchingPresenterImpl;
import com.solvilix.biz.wordsearching.view.WordSearchingViewImpl;

public class WordSearchingActivity extends BizActivity {

    /**
     * Extra key holding the JSON form of the Search, written by newIntent and read back in
     * onCreate.
     */
    private static final String ARG_SEARCH_STR = "search";

    private Search search;

    private WordSearchingPresenterImpl presenter;
    private WordSearchingViewImpl view;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the view's constructor looks up its widgets in
        // this activity.
        setContentView(ResourceIds.Layout2.biz_activity_word_searching);
        search = Model.fromJson(getIntent().getStringExtra(ARG_SEARCH_STR), Search.class);
        presenter = new WordSearchingPresenterImpl();
        presenter.setModel(new WordSearchingModelImpl());
        view = new WordSearchingViewImpl(this);
        presenter.setView(view);
        // Model, view and host are attached before create. search runs after create because it
        // uses the model and view fields that the presenter fills in its onCreate.
        presenter.setHost(initMvp());
        presenter.create();
        presenter.search(search);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        this.presenter.destroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, but only home triggers the back handling.
        return true;
    }

    /**
     * finishRefresh either closes an open search widget or finishes the activity; only a finishing
     * activity goes on to the default back handling, which goes home first from the task's root.
     */
    @Override public void onBackPressed() {
        view.finishRefresh();
        if (isFinishing()) {
            super.onBackPressed();
        }
    }

    public static Intent newIntent(Context context, Search search) {
        Intent intent = new Intent(context, WordSearchingActivity.class);
        intent.putExtra(ARG_SEARCH_STR, Model.toJson(search));
        return intent;
    }
}
