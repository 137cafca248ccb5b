/*
 * Declares the preview view's operations: filling it from a single WordInfoData, toggling it and
 * its example guide, dismissing search, opening note creation or note detail for a word data id,
 * and stopping audio.
 */
package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.CardView2;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview of a new word: the word, its pronunciation and definition, and cards with its
 * examples and notes.
 */
public interface WordInfoView extends LoadingView2<CardView2> {
    void showPreview(WordInfoData data);

    void setVisible(boolean visible);

    void setExampleGuideVisible(boolean visible);

    void dismissSearch();

    void openNoteCreate(long wordDataId, long noteId);

    void openNoteDetail(long wordDataId, String word, String def);

    void stopAudio();

    /**
     * A plain holder passed whole to showPreview. Its strings start empty and its flags false.
     */
    class WordInfoData {
        public String word = "";
        public String pron = "";
        public String audioUrl = "";
        public String pos = "";
        public String definition = "";
        public boolean isCollins;
        public boolean disableAutoPlay;
        /**
         * There is one item and one note section each for the normal and the Collins source,
         * alongside the isCollins flag; all four start as null.
         */
        public WordInfoItem normalItem;
        public WordInfoItem collinsItem;
        public WordInfoSection normalNotes;
        public WordInfoSection collinsNotes;

        /**
         * This is an inner, not a static, class, so an instance can only be made through an
         * enclosing WordInfoData, for example data.new WordInfoItem(); WordInfoSection below works
         * the same way.
         */
        public class WordInfoItem {
            public long id;
            public String text = "";
            public String meaning = "";
            public boolean hasAudio;
            public String audioFileName = "";
            public List<String> sentences = new ArrayList<>();
        }

        public class WordInfoSection {
            public String text = "";
            public String author = "";
        }
    }
}
