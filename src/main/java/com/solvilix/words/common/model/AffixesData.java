/*
 * Converts an Affix response into a WordBranch and a WordTree. The constructor creates both, so
 * setAffixesData always has objects to fill.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class AffixesData extends Model {
    private WordBranch wordBranch;
    private WordTree wordTree;
    /**
     * affixes.affix must be non-null. A second call appends to the existing branch list rather
     * than replacing it.
     */
    public void setAffixesData(Affix affixes) {
        wordBranch.init(affixes.affix.wordBranch);
        wordTree.init(affixes.affix.wordTree);
    }

    public WordBranch getWordbranch() {
        return wordBranch;
    }

    public WordTree getWordTree() {
        return wordTree;
    }

    public AffixesData() {
        wordBranch = new WordBranch();
        wordTree = new WordTree();
    }
}
