/*
 * Hosts the screen that lists all wordbooks by wiring a WordbookAllPresenterImpl to a
 * WordbookAllViewImpl built over this activity. An optional UserWordbook arrives as JSON in the
 * launch Intent. When it is present the presenter is told to select it; otherwise the presenter
 * loads the list with refresh. The presenter is destroyed in onDestroy.
 */
package com.solvilix.words.wordbook.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.base.http.Model;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.wordbook.all.presenter.WordbookAllPresenterBase;
import com.solvilix.words.wordbook.all.presenter.WordbookAllPresenterImpl;
import com.solvilix.words.wordbook.all.view.WordbookAllViewImpl;

public class WordbookAllActivity extends WordsActivity {

  public static Intent newIntent(Context context, UserWordbook userWordbook) {
    Intent i = new Intent(context, WordbookAllActivity.class);
    // The book travels as JSON from Model.toJson so onCreate can rebuild it with Model.fromJson
    // under the same key.
    i.putExtra("user_word_book", Model.toJson(userWordbook));
    return i;
  }

  private WordbookAllPresenterBase presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_word_book_all);

    UserWordbook toBeAdjusted = Model.fromJson(getIntent().getStringExtra("user_word_book"),
        UserWordbook.class);

    presenter = new WordbookAllPresenterImpl();
    // The view looks up its widgets in its constructor, so it must be built after setContentView.
    WordbookAllViewImpl component = new WordbookAllViewImpl(this);
    // Attach and start come before selectWordbook or refresh, so the presenter has its view before
    // any loading begins.
    presenter.attachPlugin(component);
    presenter.start();
    if (toBeAdjusted != null) {
      presenter.selectWordbook(toBeAdjusted);
    } else {
      presenter.refresh();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

}
