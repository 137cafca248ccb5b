/*
 * Holds a WordBranch and a WordTree created in the constructor and filled from an Affix by
 * setAffixesData.
 */
package com.solvilix.words.model;

public class AffixesData {

    private WordBranch wordBranch;
    private WordTree wordTree;

    public AffixesData() {
        this.wordBranch = new WordBranch();
        this.wordTree = new WordTree();
    }

    /**
     * 此方法中处理词根，词缀，同源词数据
     *
     * @param affix 相关数据源
     */
    public void setAffixesData(Affix affix) {
        // affix and affix.affix must be non-null. The lists are passed to init on the existing
        // objects, so the getters return the same instances before and after.
        this.wordBranch.init(affix.affix.wordBranch);
        this.wordTree.init(affix.affix.wordTree);
    }

    public WordBranch getWordbranch() {
        return this.wordBranch;
    }

    public WordTree getWordTree() {
        return this.wordTree;
    }

}
