/*
 * Renders the word detail screen inside search_word_detail_container: a definition card, add,
 * forget and already-added controls, example sentences and notes. The constructor resolves every
 * child view once, so the activity's layout must already be set and the activity must be a
 * BizActivity. Add and forget clicks go to the presenter returned by getEventListener(). Example
 * sentences are made word-clickable and feed one shared WordSearchingWidget popup, and
 * exampleItems lets a word tap in one example clear the selection in all the others.
 */
package com.solvilix.words.search.detail.view.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.WordSearchingView;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.Example;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.Search;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.WordAudioPlayer;
import com.solvilix.biz.misc.image.ExampleView;
import com.solvilix.biz.misc.image.WordDefinitionView;
import com.solvilix.words.R;
import com.solvilix.words.search.detail.presenter.SearchWordDetailPresenter;
import com.solvilix.words.search.detail.view.SearchWordDetailView;

import java.util.ArrayList;
import java.util.List;

public class SearchWordDetailViewImpl extends SBMvpView<SearchWordDetailPresenter>
    implements View.OnClickListener, SearchWordDetailView {

  private View container;

  private View alreadyAddedView;

  private View addWordView;

  private View forgetWordView;

  private TextView exampleLabel;

  private TextView noteLabel;

  private LinearLayout exampleContainer;

  private LinearLayout noteContainer;

  /**
   * Holds the ExampleView for each rendered example so selections can be cleared across examples;
   * it is rebuilt only when showExamples gets a non-empty list.
   */
  private List<ExampleView> exampleItems = new ArrayList<>();

  private WordDefinitionView searchResultCard;

  private WordSearchingWidget wordSearchingWidget;

  public SearchWordDetailViewImpl(Activity activity) {
    super(activity);
    container = activity.findViewById(R.id.search_word_detail_container);
    alreadyAddedView = container.findViewById(R.id.search_result_already_add);
    addWordView = container.findViewById(R.id.search_result_add_word);
    forgetWordView = container.findViewById(R.id.search_result_forget_word);
    exampleLabel = (TextView)container.findViewById(R.id.search_result_example_label);
    noteLabel = (TextView)container.findViewById(R.id.search_result_note_label);
    exampleContainer = (LinearLayout)container.findViewById(R.id.search_result_example_container);
    noteContainer = (LinearLayout)container.findViewById(R.id.search_result_note_container);
    addWordView.setOnClickListener(this);
    forgetWordView.setOnClickListener(this);
    searchResultCard = new WordDefinitionView(activity,
        (ViewGroup)container.findViewById(R.id.word));
    searchResultCard.init();
    // One popup is shared by all examples; the cast throws ClassCastException if the hosting
    // activity is not a BizActivity.
    wordSearchingWidget = new WordSearchingWidget.Builder((BizActivity)getActivity())
        .setPresenter(new WordSearchPresenter())
        .setListener(new WordSearchingWidget.Listener() {
          @Override
          public void onShow(View anchor) {

          }

          @Override
          public void onDismiss(View anchor) {

          }

          // Called by the widget to reset selections, so every example's English text loses its
          // highlighted word.
          @Override
          public void onClearSelections(View anchor) {
            for (ExampleView exampleView : exampleItems) {
              exampleView.getEnglishText().clearSelection();
            }
          }
        }).build();
  }

  /**
   * Routes by view identity; clicks that arrive while no presenter is attached are dropped.
   */
  @Override public void onClick(View v) {
    if (v == addWordView) {
      if (getEventListener() != null) {
        getEventListener().onAddClick();
      }
    } else if (v == forgetWordView) {
      if (getEventListener() != null) {
        getEventListener().onForgetClick();
      }
    }
  }

  /**
   * Binds the card, then picks the button: a search with learningId above zero, say 42, shows only
   * forget, while a null search or learningId 0 shows only add; already-added is hidden in both
   * cases.
   */
  public void showSearchResult(Search search) {
    searchResultCard.bind(search);
    // Replaces any earlier card listener with an anonymous one that overrides no methods.
    searchResultCard.setListener(new WordDefinitionView.WordDefinitionListener() {
    });

    // 如果有 learning id 说明已经是生词
    if (search != null && search.learningId > 0) {
      forgetWordView.setVisibility(View.VISIBLE);
      alreadyAddedView.setVisibility(View.GONE);
      addWordView.setVisibility(View.GONE);
    } else {
      addWordView.setVisibility(View.VISIBLE);
      alreadyAddedView.setVisibility(View.GONE);
      forgetWordView.setVisibility(View.GONE);
    }
  }

  public void showExamples(List<Example> examples) {
    // A null or empty list only hides the section; the previous example views and exampleItems
    // stay in place.
    if (examples == null || examples.isEmpty()) {
      hideExamples();
    } else {
      // Both are cleared together so that exampleItems matches the rebuilt child views one to one.
      exampleItems.clear();
      exampleContainer.removeAllViews();
      exampleContainer.setVisibility(View.VISIBLE);
      exampleLabel.setVisibility(View.VISIBLE);

      for (Example example : examples) {
        // Inflated without attaching so the row takes exampleContainer's layout params, then it is
        // added explicitly below.
        ViewGroup container = (ViewGroup)getActivity().getLayoutInflater()
            .inflate(R.layout.biz_layout_example, exampleContainer, false);
        ExampleView exampleView = new ExampleView(container);
        exampleView.bind(example, true, true, false);
        exampleView.getEnglishText().setWordClickable(true);
        exampleView.getEnglishText().setOnWordClickListener(new WordSearchingView.OnWordClickListener() {
          @Override
          public void onWordClick(View anchor, String word) {
            // Clears the selection in every other example so only the tapped sentence keeps one,
            // then looks the tapped word up in the shared popup.
            for (ExampleView exampleItem : exampleItems) {
              if (exampleView != exampleItem) {
                exampleItem.getEnglishText().clearSelection();
              }
            }
            wordSearchingWidget.searchWord(word);
          }
        });
        exampleItems.add(exampleView);
        exampleContainer.addView(container);
      }
    }
  }

  /**
   * Rebuilds the note rows from scratch on each non-empty call; a null or empty list only hides
   * the section and leaves the old rows.
   */
  public void showNotes(List<Note> notes) {
    if (notes == null || notes.isEmpty()) {
      hideNotes();
    } else {
      noteContainer.removeAllViews();
      noteContainer.setVisibility(View.VISIBLE);
      noteLabel.setVisibility(View.VISIBLE);

      for (Note note : notes) {
        ViewGroup container = (ViewGroup)getActivity().getLayoutInflater()
            .inflate(R.layout.biz_layout_note, noteContainer, false);
        TextView contentView = (TextView)container.findViewById(R.id.note_content);
        TextView authorView = (TextView)container.findViewById(R.id.note_author_name);
        contentView.setText(note.content);
        // The author line is the fixed prefix 作者： followed by the nickname; a null nickname prints
        // as null.
        authorView.setText("作者：" + note.nickname);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
        params.bottomMargin =
            (int)getActivity().getResources().getDimension(R.dimen.margin1);
        container.setLayoutParams(params);

        noteContainer.addView(container);
      }
    }
  }

  /**
   * Swaps the add button for the already-added marker; the forget button's visibility is left
   * untouched.
   */
  public void showAddWordButton() {
    addWordView.setVisibility(View.GONE);
    alreadyAddedView.setVisibility(View.VISIBLE);
  }

  /**
   * Swaps the forget button for the already-added marker and leaves the add button as it was.
   */
  public void finishRefresh() {
    forgetWordView.setVisibility(View.GONE);
    alreadyAddedView.setVisibility(View.VISIBLE);
  }

  /**
   * Returns true only when the popup was showing and has now been dismissed, so a caller can treat
   * the event as consumed.
   */
  public boolean dismissWordSearching() {
    if (wordSearchingWidget.isShowing()) {
      wordSearchingWidget.dismiss();
      return true;
    }
    return false;
  }

  /**
   * Only stops word audio through WordAudioPlayer; no input method is touched here.
   */
  public void hideSoftInput() {
    WordAudioPlayer.stopAudio();
  }

  public void setContainerVisible(boolean visible) {
    container.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Hides the section but keeps its child rows; the next non-empty showNotes call removes them
   * before adding new ones.
   */
  public void hideNotes() {
    noteContainer.setVisibility(View.GONE);
    noteLabel.setVisibility(View.GONE);
  }

  public void hideExamples() {
    exampleContainer.setVisibility(View.GONE);
    exampleLabel.setVisibility(View.GONE);
  }
}
