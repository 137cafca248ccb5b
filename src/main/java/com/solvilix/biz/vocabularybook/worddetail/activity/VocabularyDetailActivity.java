/*
 * Builds the word-detail screen from the extras of the launching intent. The two static factories
 * write those extras: intent_flag 1 carries a content id, and flag 2 carries a search word.
 * onCreate sets the layout first, because VocabularyDetailViewImpl looks up its widgets by id in
 * its constructor. It then joins that view, a model and a host to a WordDetailPresenterImpl, calls
 * create, and starts exactly one load. Menu events go to the view, and onDestroy passes teardown
 * to the presenter.
 */
package com.solvilix.biz.vocabularybook.worddetail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.vocabularybook.worddetail.model.VocabularyDetailModelImpl;
import com.solvilix.biz.vocabularybook.worddetail.presenter.WordDetailPresenter;
import com.solvilix.biz.vocabularybook.worddetail.presenter.WordDetailPresenterImpl;
import com.solvilix.biz.vocabularybook.worddetail.view.VocabularyDetailView;
import com.solvilix.biz.vocabularybook.worddetail.view.VocabularyDetailViewImpl;

/**
 * 生词详情activity
 * <p/>
 */
public class VocabularyDetailActivity extends BizActivity {

    // 生词的id
    private long contentId;
    private String contentIdStr;
    private String contentType;
    // 1: opened by content id, 2: opened by search word
    private int intentFlag;
    private String searchWord;

    private VocabularyDetailView view;
    private WordDetailPresenterImpl presenter;

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.biz_activity_vocabulary_detail);

        // 获取intent中的参数
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to defaults: contentId and intentFlag become -1, and the
            // string extras become null.
            contentId = intent.getLongExtra("content_id", -1);
            contentType = intent.getStringExtra("content_type");
            intentFlag = intent.getIntExtra("intent_flag", -1);
            searchWord = intent.getStringExtra("search_word");
            contentIdStr = intent.getStringExtra("content_id_str");
        }

        view = new VocabularyDetailViewImpl(this);
        presenter = new WordDetailPresenterImpl();
        presenter.setView(view);
        presenter.setModel(new VocabularyDetailModelImpl(this));
        presenter.setHost(initMvp());
        // create runs only after the view, model and host are all set, and before either load
        // call.
        presenter.create();

        // Only flag 1 loads by id. Any other value, including -1 when the extra is absent, takes
        // the search path.
        if (intentFlag == 1) {
            presenter.loadByIds(contentId, contentIdStr, contentType, intentFlag);
        } else {
            presenter.loadBySearch(searchWord, contentType, intentFlag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In search mode no menu is inflated, but true is still returned, so the view's delete
        // item never exists.
        if (intentFlag == 2) {
            return true;
        }
        return view.inflateMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, but the item is still passed to the view. The view returns false
        // for it because it only consumes the delete item.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return view.handleMenuItem(item);
    }

    /**
     * Intents from this factory carry no search_word, so searchWord stays null in id mode.
     */
    public static Intent createIntentForContent(Context context, long contentId, String contentIdStr, String contentType) {
        Intent intent = new Intent(context, VocabularyDetailActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("content_type", contentType);
        intent.putExtra("intent_flag", 1);
        intent.putExtra("content_id_str", contentIdStr);
        return intent;
    }

    public static Intent createIntentForSearch(Context context, String searchWord, String contentType) {
        Intent intent = new Intent(context, VocabularyDetailActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, Android clears any activities above an existing instance
        // of this screen in the task. It then hands the intent to that instance instead of
        // creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("content_type", contentType);
        intent.putExtra("search_word", searchWord);
        intent.putExtra("intent_flag", 2);
        return intent;
    }
}
