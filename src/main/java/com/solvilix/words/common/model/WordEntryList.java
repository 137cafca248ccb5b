/*
 * Wraps a list of word entries that starts null until setEntries is called and is then kept by
 * reference.
 */
package com.solvilix.words.common.model;

import java.util.List;

/**
 * 背诵单词列表
 */
public class WordEntryList {

    private List<WordEntry> entries;

    public List<WordEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<WordEntry> entries) {
        this.entries = entries;
    }
}
