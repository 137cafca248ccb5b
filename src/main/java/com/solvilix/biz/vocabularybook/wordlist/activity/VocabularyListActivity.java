/*
 * Hosts the vocabulary word-list screen. onCreate sets the layout, builds a view, a presenter and
 * a model, hands the view, model and host to the presenter, then calls create() and refresh() on
 * it. onDestroy ends the presenter's lifecycle together with the activity's.
 */
package com.solvilix.biz.vocabularybook.wordlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.vocabularybook.wordlist.presenter.WordListPresenter;
import com.solvilix.biz.vocabularybook.wordlist.presenter.WordListPresenterImpl;
import com.solvilix.biz.vocabularybook.wordlist.model.WordListModelImpl;
import com.solvilix.biz.vocabularybook.wordlist.view.WordListView;
import com.solvilix.biz.vocabularybook.wordlist.view.WordListViewImpl;

public class VocabularyListActivity extends BizActivity {
    private WordListView view;
    private WordListPresenterImpl presenter;

    /**
     * Supplies the white toolbar from this screen's layout to BizActivity.
     */
    @Override protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ResourceIds.Id.toolbar_white);
    }

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(ResourceIds.Layout2.biz_activity_vocabulary_list);
        view = new WordListViewImpl(this);
        presenter = new WordListPresenterImpl();
        // The view, model and host are all set before create(), and refresh() comes last.
        presenter.setView(view);
        presenter.setModel(new WordListModelImpl(this));
        presenter.setHost(initMvp());
        presenter.create();
        presenter.refresh();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * The screen takes no extras, so a bare Intent for this class is enough to open it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, VocabularyListActivity.class);
    }
}
