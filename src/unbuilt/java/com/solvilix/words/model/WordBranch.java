/*
 * Copies a list of inner word branches into nodes that keep only each entry's id and word.
 */
package com.solvilix.words.model;

import java.util.ArrayList;
import java.util.List;

public class WordBranch {
    public class WordBranchNode {
        public long id;
        public String word;
    }

    private List<WordBranchNode> wordbranchList = new ArrayList<>();

    /**
     * Appends without clearing, so a second call adds its nodes after those already present; a
     * null list leaves the list unchanged.
     */
    public void init(List<Affix.InnerWordBranch> wordbranchList) {
        if (wordbranchList != null) {
            for (Affix.InnerWordBranch inner : wordbranchList) {
                WordBranchNode wordbranchNode = new WordBranchNode();
                wordbranchNode.id = inner.id;
                wordbranchNode.word = inner.word;
                this.wordbranchList.add(wordbranchNode);
            }
        }
    }

    public WordBranch() {
    }

    public List<WordBranchNode> getWordbranchList() {
        return this.wordbranchList;
    }
}
