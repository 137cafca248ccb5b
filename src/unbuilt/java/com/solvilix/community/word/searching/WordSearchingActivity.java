/*
 * A word detail screen built from a Search object passed as JSON in the launch intent. onCreate
 * binds the views, decodes the Search, chooses between the add and forget buttons and starts
 * loading example sentences. Add, forget, Collins and sense-update requests each pass this
 * activity to a handler object. Definitions are cached in a list so loadCollins only fetches once
 * per screen. Back first hides the search panel, and closes the screen only when it is already
 * hidden.
 */
package com.solvilix.community.word.searching;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.community.CommunityApi;
import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.model.Collins;
import com.solvilix.community.model.Example;
import com.solvilix.community.model.Search;
import com.solvilix.community.view.ExampleView;
import com.solvilix.community.view.WordView;
import com.solvilix.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词详情页
 */

public class WordSearchingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key carrying the Search serialized with Model.toJson.
     */
    public static final String EXTRA_WORD_SEARCHING = "word_searching";

    View alreadyAddView;
    View addWordView;
    View forgetWordView;
    WordView wordView;
    SearchController searchPanel;
    Search search;

    private LinearLayout exampleContainer;
    private TextView exampleLabel;
    List<ExampleView> exampleViews = new ArrayList<ExampleView>();
    List<Collins.Definition> definitions = new ArrayList<Collins.Definition>();
    com.solvilix.http.DataResponseHandler definitionRequest;

    /**
     * Callers must go through start so the extra holds JSON that onCreate can decode back into a
     * Search.
     */
    public static void start(Context context, Search search) {
        Intent intent = new Intent(context, WordSearchingActivity.class);
        intent.putExtra(EXTRA_WORD_SEARCHING, Model.toJson(search));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_word_search_result);

        alreadyAddView = findViewById(R.id.search_result_already_add);
        addWordView = findViewById(R.id.search_result_add_word);
        forgetWordView = findViewById(R.id.search_result_forget_word);
        exampleLabel = (TextView) findViewById(R.id.search_result_example_label);
        exampleContainer = (LinearLayout) findViewById(R.id.search_result_example_container);
        addWordView.setOnClickListener(this);
        forgetWordView.setOnClickListener(this);

        search = Model.fromJson(getIntent().getStringExtra(EXTRA_WORD_SEARCHING), Search.class);
        wordView = new WordView(this, (ViewGroup) findViewById(R.id.word));
        wordView.init();
        wordView.setSearch(search);
        wordView.setListener(new SearchResultListener(this));
        searchPanel = new SearchController(this);
        searchPanel.setListener(new SearchPanelListener(this));

        // Here only a positive learningId counts as already added: 0 or below shows the add
        // button; alreadyAddView starts hidden in both cases.
        if(search != null && search.learningId > 0) {
            forgetWordView.setVisibility(View.VISIBLE);
            alreadyAddView.setVisibility(View.GONE);
            addWordView.setVisibility(View.GONE);
        } else {
            addWordView.setVisibility(View.VISIBLE);
            alreadyAddView.setVisibility(View.GONE);
            forgetWordView.setVisibility(View.GONE);
        }

        // Clearing the cache means the first loadCollins always issues a Collins request.
        definitions.clear();
        loadExamples();
    }

    /**
     * The progress dialog is shown only when a request is sent, not when cached definitions are
     * reused.
     */
    final void loadCollins() {
        if (!definitions.isEmpty()) {
            wordView.showDefinitions(definitions, search.senseId);
        } else {
            showProgressDialog();
            ((CommunityApi) api).getCollins(this, search.id, new CollinsHandler(this, Collins.class));
        }
    }

    /**
     * A null definition is ignored; the sense id comes from definition.senseId.
     */
    private void submitDefinition(long learningId, Collins.Definition definition) {
        if (definition != null) {
            definitionRequest = new SenseUpdateHandler(this, definition);
            ((CommunityApi) api).updateLearningSense(this, learningId, definition.senseId, definitionRequest);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_result_add_word)
            addWord();
        else if (id == R.id.search_result_forget_word)
            forgetWord();
    }

    /**
     * Each request shows the progress dialog before it is sent; addWord posts search.id and
     * forgetWord posts search.learningId.
     */
    private void addWord() {
        if (search != null) {
            showProgressDialog();
            ((CommunityApi) api).addLearning(this, search.id, new AddWordHandler(this));
        }
    }

    private void forgetWord() {
        if (search != null) {
            showProgressDialog();
            ((CommunityApi) api).forgetLearning(this, search.learningId, new ForgetWordHandler(this));
        }
    }

    final void loadExamples() {
        if (search != null) {
            ((CommunityApi) api).getExamples(this, search.id, new ExamplesHandler(this, Example.class));
        }
    }

    /**
     * A null or empty list leaves the previous rows and label untouched; otherwise exampleViews
     * and the container are rebuilt together so they stay in step, and each sentence gets word
     * clicks bound to its own ExampleView.
     */
    private void showExamples(List<Example> examples) {
        if (examples != null && !examples.isEmpty()) {
            exampleViews.clear();
            exampleContainer.removeAllViews();
            exampleLabel.setVisibility(View.VISIBLE);
            for (Example example : examples) {
                ViewGroup exampleLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.biz_layout_example,
                        exampleContainer, false);
                ExampleView exampleView = new ExampleView(exampleLayout);
                exampleView.bind(example, true, true, false);
                exampleView.getSentenceView().setWordClickable(true);
                exampleView.getSentenceView().setOnWordClickListener(new ExampleWordClickListener(this, exampleView));
                exampleViews.add(exampleView);
                exampleContainer.addView(exampleLayout);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, though only the home item acts.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search panel first; only a second back, with the panel hidden,
        // finishes the screen.
        if (!searchPanel.isHidden()) {
            searchPanel.hide();
        } else {
            finish();
        }
    }
}
