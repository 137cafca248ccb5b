/*
 * Declares the affixes section a presenter drives: it shows a word's affix path or a due button,
 * hides the section, and opens the affixes screen for a word id.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.learning.main.contract.NavigationView;

public interface AffixesView extends LoadingView2<NavigationView> {
    void showAffixes(String word, AffixesData affixesData);

    void hideAffixes();

    void showDueButton();

    void openAffixes(long wordId);

    void focusPasswordInput();
}
