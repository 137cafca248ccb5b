/*
 * List view contract plus its plain data tree: a WordDetail holds WordEntry items, and each entry
 * holds WordDefinition lines.
 */
package com.solvilix.words.search.detail.view;

import com.solvilix.tools.mvp.view.IMvpView;
import com.solvilix.words.search.detail.presenter.SearchWordListPresenter;

import java.util.ArrayList;
import java.util.List;

public interface SearchWordListView extends IMvpView<SearchWordListPresenter> {

  class WordDetail {
    public String word;
    /**
     * Starts empty rather than null, because the list renderer iterates it directly.
     */
    public List<WordEntry> entries = new ArrayList<>();
  }

  class WordEntry {
    public String word;
    public List<WordDefinition> definitions = new ArrayList<>();
  }

  class WordDefinition {
    public String word;
    public String meaning;
  }
}
