/*
 * Hosts the screen that lists the user's wordbooks. It builds the presenter, attaches the view
 * plugin, starts the presenter and loads data once. It then reloads whenever a WordbookSwitchEvent
 * arrives, until the activity is destroyed.
 */
package com.solvilix.words.wordbook.mine;

import android.os.Bundle;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.wordbook.WordbookSwitchEvent;
import com.solvilix.words.wordbook.mine.presenter.WordbookMinePresenter;
import com.solvilix.words.wordbook.mine.presenter.WordbookMinePresenterImpl;
import com.solvilix.words.wordbook.mine.view.MineWordbookViewImpl;

/**
 * Description: 我的单词书界面
 */
public class WordbookMineActivity extends WordsActivity {

    private WordbookMinePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_book_mine);
        // The view plugin must be attached before start(), because the presenter's onStart looks
        // it up with getPlugin and hands it a component.
        presenter = new WordbookMinePresenterImpl(this);
        MineWordbookViewImpl mineWordbook = new MineWordbookViewImpl(this);
        presenter.attachPlugin(mineWordbook);
        presenter.start();
        presenter.loadWordbooks();
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before this activity stops receiving events.
        presenter.destroy();
        EventBusUtils.unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(WordbookSwitchEvent event) {
        if (presenter != null) {
            presenter.loadWordbooks();
        }
    }
}
