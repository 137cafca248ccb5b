package com.solvilix.community.word.searching;

import com.solvilix.words.model.Collins;

/** The word part's requests to the panel: the senses' definitions, the sense to learn. */
class WordPanelListener implements WordContentPanel.Listener {

    private final WordSearchingPanelFragment fragment;

    WordPanelListener(WordSearchingPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSensesShown() {
        fragment.loadCollins();
    }

    @Override
    public void onSenseChosen(Collins.Definition definition) {
        fragment.addDefinition(definition);
    }
}
