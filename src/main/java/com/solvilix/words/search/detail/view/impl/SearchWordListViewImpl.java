/*
 * Shows the searched text in search_word_list_container with one tappable row per entry, and each
 * row lists that entry's definitions. showWordDetail rebuilds all rows on every call, and a row
 * tap reports its entry index to the presenter from getEventListener().
 */
package com.solvilix.words.search.detail.view.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.search.detail.presenter.SearchWordListPresenter;
import com.solvilix.words.search.detail.view.SearchWordListView;

public class SearchWordListViewImpl extends SBMvpView<SearchWordListPresenter>
    implements SearchWordListView {

  private View container;

  private TextView contentText;

  private ViewGroup definitionContainer;

  public SearchWordListViewImpl(Activity activity) {
    super(activity);
    container = activity.findViewById(R.id.search_word_list_container);
    contentText = (TextView)container.findViewById(R.id.search_word_list_content);
    definitionContainer = (ViewGroup)container.findViewById(R.id.search_word_definition_container);
  }

  public void setContainerVisible(boolean visible) {
    container.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void showWordDetail(WordDetail wordDetail) {
    // Cleared first so that repeated calls replace rows instead of appending to them.
    definitionContainer.removeAllViews();

    contentText.setText(wordDetail.word);

    LayoutInflater inflater = LayoutInflater.from(getActivity());
    for (int i = 0; i < wordDetail.entries.size(); ++i) {
      WordEntry entry = wordDetail.entries.get(i);

      View item = inflater.inflate(R.layout.item_search_word_list_detail, definitionContainer, false);
      ((TextView)item.findViewById(R.id.search_list_word)).setText(entry.word);
      TextView define = ((TextView)item.findViewById(R.id.search_list_define));

      StringBuilder builder = new StringBuilder();
      for (WordDefinition wordDefinition : entry.definitions) {
        // Each definition becomes one line: for example, word run with meaning 跑 gives run 跑
        // followed by a newline. A null field prints as null.
        builder.append(String.format("%s %s\n", wordDefinition.word, wordDefinition.meaning));
      }
      // 删除末尾的换行
      if (builder.length() != 0) {
        builder.deleteCharAt(builder.length() - 1);
        define.setText(builder.toString());
      } else {
        // An entry with no definitions hides the text view instead of showing an empty line; rows
        // are inflated fresh on each call, so no later reset is needed.
        define.setVisibility(View.GONE);
      }

      // Copied into a final local for the click listener; it is the index into wordDetail.entries,
      // so the second entry reports 1.
      final int position = i;
      item.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (getEventListener() != null) {
            getEventListener().onItemClick(position);
          }
        }
      });

      definitionContainer.addView(item);
    }
  }
}
