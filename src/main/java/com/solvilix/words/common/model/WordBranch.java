/*
 * Turns Affix branch entries into BranchItem objects holding an id and a word. The constructor
 * creates the list, and init appends to it.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 词缀词根里的某一单词的所有衍生词
 */

public class WordBranch extends Model {

    private List<BranchItem> wordbranchList;

    /**
     * A null input adds nothing. Each call appends, so calling twice with the same two entries
     * yields four items.
     */
    public void init(List<Affix.InnerWordBranch> wordbranch) {
        if(wordbranch != null) {
            for (Affix.InnerWordBranch temp : wordbranch) {
                BranchItem tempItem = new BranchItem();
                tempItem.branchId = temp.id;
                tempItem.branchWord = temp.word;
                wordbranchList.add(tempItem);
            }
        }
    }
    /**
     * Returns the internal list itself, so any change a caller makes to it also changes this
     * object.
     */
    public List<BranchItem> getWordbranchList() {
        return wordbranchList;
    }

    public WordBranch(){
        wordbranchList = new ArrayList<>();
    }

    public class BranchItem {
        public long branchId;
        public String branchWord;
    }
}
