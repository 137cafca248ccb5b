/*
 * User actions the word-detail screen reports back to its presenter: delete, add, add again and a
 * click.
 */
package com.solvilix.biz.vocabularybook.worddetail.presenter;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface WordDetailEventListener extends Marker {

  void onDelete();

  void onAddWord();

  void onAddWordAgain();

  void onClick(View v);
}
