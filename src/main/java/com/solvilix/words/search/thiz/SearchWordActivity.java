/*
 * Hosts the search screen. It builds a SearchPresenterImpl over a SearchWordViewImpl for this
 * activity, wires it to the activity's event bus, and destroys it in onDestroy. A soft-keyboard
 * listener keeps keyboardVisible current. onBackPressed uses that flag only after the
 * SearchWordAddedChecker and DismissCallback handlers found through findEvent have had a chance to
 * consume the press.
 */
package com.solvilix.words.search.thiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solvilix.bay.biz.wordsearching.SoftKeyboardListener;
import com.solvilix.biz.common.keyboardpanel.util.KeyboardSize;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.search.detail.check.SearchWordAddedChecker;
import com.solvilix.words.search.lookup.presenter.DismissCallback;
import com.solvilix.words.search.thiz.presenter.SearchPresenter;
import com.solvilix.words.search.thiz.presenter.SearchPresenterImpl;
import com.solvilix.words.search.thiz.view.SearchWordViewImpl;

public class SearchWordActivity extends WordsActivity {

    private View rootView;
    private SearchPresenterImpl presenter;
    /**
     * False until the keyboard listener first reports the keyboard as shown.
     */
    private boolean keyboardVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_word);
        rootView = findViewById(R.id.activity_search_word_root);
        presenter = new SearchPresenterImpl();
        presenter.setModel(null);
        presenter.setView(new SearchWordViewImpl(this));
        presenter.setEventBus(getEventBus());
        // The view and event bus are set before create, because the presenter's setup reads both
        // and hands the bus to its child presenters.
        presenter.create();

        new SoftKeyboardListener(this, rootView).addCallback(new SoftKeyboardListener.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int visibleHeight) {
                keyboardVisible = true;
            }

            @Override
            public void onKeyboardHidden() {
                keyboardVisible = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_search_word);
    }

    @Override
    public void onBackPressed() {
        // Let the detail and lookup parts consume the back press first
        SearchWordAddedChecker checker = findEvent(SearchWordAddedChecker.class);
        // A handler returning true has consumed the press; the checker is asked before the dismiss
        // callback, so it wins when both would handle it.
        if (checker != null && checker.create(null)) {
            return;
        }
        DismissCallback callback = findEvent(DismissCallback.class);
        if (callback != null && callback.create(null)) {
            return;
        }
        // With the keyboard open, back only closes it; a second press then reaches the default
        // behaviour.
        if (keyboardVisible) {
            KeyboardSize.hideKeyboard(rootView);
        } else {
            super.onBackPressed();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchWordActivity.class);
    }
}
