/*
 * A word-lookup panel that sits inside a host screen and shows a searched word, its add/forget
 * controls and its example sentences. startSearch expands the panel and issues a lookup; collapse
 * and searchFromInput collapse it and then load examples, or set searchPending when no result is
 * held yet. Each request passes this fragment to a handler object, and the package-visible methods
 * and fields (showWord, showError, showExamples, loadCollins, search, examples, definitions) are
 * open to those handlers. The fields search, examples and definitions hold the current result;
 * search is cleared at the start of every lookup. search and examples are saved as JSON in
 * onSaveInstanceState and restored in onCreateView.
 */
package com.solvilix.community.word.searching;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.community.R;
import com.solvilix.community.fragment.CommunityFragment;
import com.solvilix.words.model.Collins;
import com.solvilix.biz.common.model.Example;
import com.solvilix.community.model.Search;
import com.solvilix.biz.misc.image.ExampleView;
import com.solvilix.community.CommunityClient;
import com.solvilix.web.UrlUtils;
import com.solvilix.util.KeyboardUtils;
import com.solvilix.model.App;
import com.solvilix.model.Model;
import com.solvilix.biz.common.cview.IndicatorWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 查词
 */

public class WordSearchingPanelFragment extends CommunityFragment implements View.OnClickListener {

    /**
     * Only compared against panelState in applyPanelState; panelState starts at 0, which matches
     * neither, so nothing changes until startSearch, collapse or searchFromInput assigns one of
     * these.
     */
    private static final int STATE_EXPANDED = 33;
    private static final int STATE_COLLAPSED = 34;
    /**
     * Bundle keys for the JSON strings written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String KEY_SEARCH = "search";
    private static final String KEY_EXAMPLES = "examples";

    private LinearLayout contentContainer;
    private IndicatorWrapper indicator;
    /**
     * Each of these holds only the handler of the latest request of its kind, replaced on every
     * new call.
     */
    com.solvilix.http.ModelResponseHandler searchRequest;
    com.solvilix.http.ModelResponseHandler exampleRequest;
    SearchCallback callback;
    int panelState;

    /**
     * Null while a lookup is in flight, because search() clears it before sending; a learningId of
     * -1 is treated throughout as "not in the learning plan".
     */
    Search search;
    private TextView notFoundView;
    WordContentPanel wordPanel;
    RelativeLayout wordAddedContainer;
    private LinearLayout operateContainer;
    private LinearLayout exampleContainer;
    private LinearLayout exampleListContainer;
    private View rootView;
    View addButton;
    View forgetButton;
    private View searchButton;
    private View exampleEmptyView;
    private ImageView dragHandle;
    private EditText searchInput;
    /**
     * Set by loadExamplesOrDefer when examples are asked for before any search result is held.
     */
    boolean searchPending = false;

    /**
     * Saved to the bundle only when non-empty.
     */
    List<Example> examples = new ArrayList<Example>();
    /**
     * Collins definitions for the current word; emptied by each search() so loadCollins refetches
     * for a new word, and reused as long as they are non-empty.
     */
    List<Collins.Definition> definitions = new ArrayList<Collins.Definition>();
    com.solvilix.http.DataResponseHandler definitionRequest;

    /**
     * showError reports failure through onDone(false); the callback is replaced on each
     * startSearch.
     */
    public static interface SearchCallback {
        void onDone(boolean success);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.biz_fragment_word_searching, container, false);
        bindViews();
        setListeners();

        // This runs before restoration, so the fragment starts with every state view hidden,
        // and showWord or showExamples below make the restored ones visible.
        hideAllViews();

        // Restoration order matters: search is restored and shown first, so the numSense check
        // below can read it, e.g. a word with numSense 3 gets showSenses before its examples are
        // drawn.
        if (savedInstanceState != null) {
            String searchJson = savedInstanceState.getString(KEY_SEARCH);
            if (StringUtils.isNotBlank(searchJson)) {
                search = Model.fromJson(searchJson, Search.class);
                showWord();
            }

            String examplesJson = savedInstanceState.getString(KEY_EXAMPLES);
            if (StringUtils.isNotBlank(examplesJson)) {
                if (search != null && search.numSense > 1) {
                    wordPanel.showSenses();
                }
                examples = Model.fromJsonToList(examplesJson, Example.class);
                showExamples(examples);
            }
        }

        return rootView;
    }

    private void bindViews() {
        indicator = (IndicatorWrapper) rootView.findViewById(R.id.indicator_wrapper);
        searchInput = ((EditText) rootView.findViewById(R.id.search_content));
        operateContainer = ((LinearLayout) rootView.findViewById(R.id.operate_word_container));
        wordAddedContainer = ((RelativeLayout) rootView.findViewById(R.id.word_added_container));
        exampleContainer = ((LinearLayout) rootView.findViewById(R.id.example_container));
        exampleListContainer = ((LinearLayout) rootView.findViewById(R.id.example_list_container));
        contentContainer = ((LinearLayout) rootView.findViewById(R.id.search_container));
        dragHandle = ((ImageView) rootView.findViewById(R.id.drag));
        notFoundView = ((TextView) rootView.findViewById(R.id.not_found));
        addButton = rootView.findViewById(R.id.btn_add);
        forgetButton = rootView.findViewById(R.id.btn_forget);
        searchButton = rootView.findViewById(R.id.btn_search);
        exampleEmptyView = rootView.findViewById(R.id.example_empty);
        // Built on the host activity, so getActivity() must be non-null here, which holds inside
        // onCreateView.
        wordPanel = new WordContentPanel(getActivity(), rootView.findViewById(R.id.word_content_container));
        wordPanel.init();
        wordPanel.setListener(new WordPanelListener(this));
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        wordAddedContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            addWord();
        } else if (id == R.id.btn_search) {
            // Blank input is ignored; otherwise the trimmed text is searched and the keyboard is
            // hidden only after a search is issued.
            String str = searchInput.getText().toString();
            if (StringUtils.isNotBlank(str)) {
                searchFromInput(StringUtils.trim(str));
                KeyboardUtils.hideKeyboard(getActivity(), v);
            }
        } else if (id == R.id.btn_forget) {
            // Forgetting needs a learning id, so a word not yet in the plan (-1) does nothing.
            if (search != null && search.learningId != -1) {
                forgetWord(search.learningId);
            }
        } else if (id == R.id.word_added_container) {
            openWordsApp();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys are written only for a non-null search and non-empty examples, so on restore a
        // missing key means there was nothing to show.
        if (search != null) {
            outState.putString(KEY_SEARCH, Model.toJson(search));
        }
        if (!examples.isEmpty()) {
            outState.putString(KEY_EXAMPLES, Model.toJson(examples));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Both states show the drag handle and content; they differ only in the handle icon and
     * whether wordPanel is expanded.
     */
    private void applyPanelState() {
        switch (panelState) {
            case STATE_EXPANDED:
                dragHandle.setVisibility(View.VISIBLE);
                dragHandle.setImageResource(R.drawable.biz_ic_pull);
                contentContainer.setVisibility(View.VISIBLE);
                wordPanel.setExpanded(true);
                break;
            case STATE_COLLAPSED:
                dragHandle.setVisibility(View.VISIBLE);
                dragHandle.setImageResource(R.drawable.biz_ic_pull_down);
                contentContainer.setVisibility(View.VISIBLE);
                wordPanel.setExpanded(false);
                break;
            default:
                break;
        }
    }

    /**
     * 显示查词界面，同时搜索相应的单词
     */
    public void startSearch(String word, SearchCallback callback) {
        // Expanded state is applied before searching so the indicator and content are visible
        // while the lookup runs.
        this.callback = callback;
        panelState = STATE_EXPANDED;
        applyPanelState();

        // Null becomes "" for the lookup, but the input shows the raw word: for " cat " the search
        // uses "cat" while the field shows " cat " with the cursor at 5; StringUtils.length gives
        // 0 for null.
        search(StringUtils.trimToEmpty(word));
        searchInput.setText(word);
        searchInput.setSelection(StringUtils.length(word));
    }

    /**
     * 收起查词面板并加载例句
     */
    public void collapse() {
        // The old example list is hidden first so stale sentences do not show while new ones load.
        panelState = STATE_COLLAPSED;
        applyPanelState();
        exampleContainer.setVisibility(View.GONE);
        loadExamplesOrDefer();
    }

    public void searchFromInput(String word) {
        panelState = STATE_COLLAPSED;
        applyPanelState();

        // search() clears the search field before sending, so unless the response arrives during
        // that call, loadExamplesOrDefer finds no result and records searchPending instead of
        // loading.
        search(StringUtils.trimToEmpty(word));
        loadExamplesOrDefer();
    }

    private void loadExamplesOrDefer() {
        if (search != null) {
            loadExamples();
        } else {
            searchPending = true;
        }
    }

    /**
     * Resets every result-state view; the drag handle, content container and the example list
     * contents are left as they are.
     */
    private void hideAllViews() {
        notFoundView.setVisibility(View.GONE);
        exampleContainer.setVisibility(View.GONE);
        exampleEmptyView.setVisibility(View.GONE);
        operateContainer.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        forgetButton.setVisibility(View.GONE);
        wordAddedContainer.setVisibility(View.GONE);
        wordPanel.hide();
    }

    void showError(String errorMsg) {
        // Hiding everything first keeps a stale word or add/forget button from showing next to the
        // error message.
        hideAllViews();
        notFoundView.setText(errorMsg);
        notFoundView.setVisibility(View.VISIBLE);

        if (callback != null) {
            callback.onDone(false);
        }
    }

    /**
     * With a null search nothing changes; otherwise exactly one of the forget or add buttons is
     * shown, chosen by learningId.
     */
    final void showWord() {
        if (search != null) {
            hideAllViews();
            wordPanel.setSearch(search);
            if (search != null && search.learningId != -1) {
                forgetButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
            operateContainer.setVisibility(View.VISIBLE);
        }
    }

    void showExamples(List<Example> examples) {
        // Old rows are removed on every call, so repeated calls never stack lists; a null or empty
        // list shows the empty view instead, and the container is made visible either way.
        exampleListContainer.removeAllViews();
        if (examples != null && !examples.isEmpty()) {
            for (Example example : examples) {
                ViewGroup exampleLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.biz_layout_example,
                        exampleListContainer, false);
                ExampleView exampleView = new ExampleView(exampleLayout);
                exampleView.bind(example, true, true, true);
                exampleListContainer.addView(exampleLayout);
            }
        } else {
            exampleEmptyView.setVisibility(View.VISIBLE);
        }
        exampleContainer.setVisibility(View.VISIBLE);
    }

    void addDefinition(Collins.Definition definition) {
        // A chosen sense can only be stored against an existing learning entry; otherwise the user
        // is told (in Chinese) to add the word to the learning plan first.
        if (search != null && search.learningId != -1) {
            submitDefinition(search.learningId, definition);
        } else {
            showToast("你需要先把单词 添加 到学习计划中！");
        }
    }

    public void search(String word) {
        // Nothing happens while detached, so search and definitions keep their old values in that
        // case.
        if (isAttached()) {
            search = null;
            definitions.clear();
            showIndicator();
            searchRequest = new PanelSearchHandler(this, Search.class);
            getApi().searchWord(getActivity(), word, searchRequest);
        }
    }

    public void loadExamples() {
        if (isAttached()) {
            if (search != null) {
                // Examples are fetched by search.objectId, as is addWord below, while loadCollins
                // uses search.id.
                exampleRequest = new PanelExamplesHandler(this, Example.class);
                getApi().getExamples(getActivity(), search.objectId, exampleRequest);
            }
        }
    }

    public void addWord() {
        if (isAttached()) {
            if (search != null) {
                getApi().addLearning(getActivity(), search.objectId, new PanelAddWordHandler(this));
            }
        }
    }

    public void forgetWord(long id) {
        if (isAttached() && id != -1) {
            getApi().forgetLearning(getActivity(), id, new PanelForgetWordHandler(this));
        }
    }

    /**
     * Cached definitions are shown with the word's current senseId; only an empty cache triggers a
     * Collins request.
     */
    final void loadCollins() {
        if (isAttached() && search != null) {
            if (!definitions.isEmpty()) {
                wordPanel.showDefinitions(definitions, search.senseId);
            } else {
                getApi().getCollins(getActivity(), search.id, new PanelCollinsHandler(this, Collins.class));
            }
        }
    }

    private void submitDefinition(long id, Collins.Definition definition) {
        // A null definition is ignored; otherwise the progress dialog is shown before the update
        // request is sent.
        if (definition != null) {
            definitionRequest = new PanelSenseUpdateHandler(this, definition);
            showProgressDialog();
            getApi().updateLearningSense(getActivity(), id, definition.sense_id, definitionRequest);
        }
    }

    /**
     * Launches the words app when installed; otherwise opens its store page by market URI, and if
     * starting that activity throws (for example no app handles market links), asks the server for
     * app info through AppInfoHandler.
     */
    private void openWordsApp() {
        if (isAttached()) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.solvilix.words");
            if (intent != null) {
                startActivity(intent);
            } else {
                try {
                    Uri uri = Uri.parse("market://details?id=com.solvilix.words");
                    startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception e) {
                    openMarket("com.solvilix.words");
                }
            }
        }
    }

    private void openMarket(String packageName) {
        if (isAttached() && !StringUtils.isBlank(packageName)) {
            getApi().getAppInfo(getActivity(), new AppInfoHandler(this, App.class, packageName));
        }
    }

    /**
     * The URL is built with UrlUtils.buildUrl from the given url and CommunityClient.BASE_URL; any
     * exception while parsing or launching leaves the screen unchanged.
     */
    void openUrl(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(UrlUtils.buildUrl(url, CommunityClient.BASE_URL)));
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * indicator is null until bindViews runs, so both methods are no-ops before onCreateView.
     */
    public void showIndicator() {
        if (indicator != null)
            indicator.showIndicator();
    }

    public void hideIndicator() {
        if (indicator != null)
            indicator.hideIndicator();
    }

    /**
     * Returns the api field inherited from CommunityFragment.
     */
    private CommunityClient getApi() {
        return api;
    }
}
