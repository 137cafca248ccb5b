/*
 * Shows a translation in search_word_translation_container and chooses between a read-only text
 * field and an editable block from TranslationInfo.simple. The modify button is forwarded to the
 * presenter, and openEditor launches SearchWordEditActivity with the editable block's current
 * text.
 */
package com.solvilix.words.search.detail.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.search.detail.SearchWordEditActivity;
import com.solvilix.words.search.detail.presenter.SearchWordTranslationPresenter;
import com.solvilix.words.search.detail.view.SearchWordTranslationView;

public class SearchWordTranslationViewImpl extends SBMvpView<SearchWordTranslationPresenter>
    implements SearchWordTranslationView {

  private View container;

  private View editorContainer;

  private TextView simpleContent;

  private TextView complexContent;

  private TextView translationText;

  public SearchWordTranslationViewImpl(Activity activity) {
    super(activity);
    container = activity.findViewById(R.id.search_word_translation_container);
    editorContainer = container.findViewById(R.id.search_word_translation_editor_container);
    simpleContent = (TextView)container.findViewById(R.id.search_word_translation_content_simple);
    complexContent =
        (TextView)container.findViewById(R.id.search_word_translation_content_complex);
    translationText = (TextView)container.findViewById(R.id.search_word_translation);

    // Clicks made while no presenter is attached are ignored.
    container.findViewById(R.id.search_word_modify).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (getEventListener() != null) {
          getEventListener().onModifyClick();
        }
      }
    });
  }

  /**
   * translationInfo must be non-null. When simple is set, only simpleContent gets the text and
   * complexContent keeps whatever it held before; the summary line is set in both cases.
   */
  @Override public void showTranslation(TranslationInfo translationInfo) {
    if (translationInfo.simple) {
      editorContainer.setVisibility(View.GONE);
      simpleContent.setVisibility(View.VISIBLE);
      simpleContent.setText(translationInfo.content);
    } else {
      editorContainer.setVisibility(View.VISIBLE);
      simpleContent.setVisibility(View.GONE);
      complexContent.setText(translationInfo.content);
    }
    translationText.setText(translationInfo.summary);
  }

  /**
   * Reads its text from complexContent, so after a simple translation it passes whatever the
   * editable field last showed; the activity is started without waiting for a result.
   */
  @Override public void openEditor() {
    Intent intent = SearchWordEditActivity.newIntent(getActivity(),
        complexContent.getText().toString());
    getActivity().startActivity(intent);
  }

  public void setContainerVisible(boolean visible) {
    container.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
