package com.solvilix.words.learning.main.view;

import com.solvilix.biz.common.presenter.LoadingView2;
import com.solvilix.words.learning.main.contract.CardView2;

import java.util.ArrayList;
import java.util.List;

public interface WordInfoView extends LoadingView2<CardView2> {
    /**
     * One WordInfoData object carries the whole display state for a word.
     */
    void showWordInfo(WordInfoData wordInfoData);

    void hideWordInfo();

    void clearWordInfo();

    void setVisible(boolean visible);

    void setLoading(boolean loading);

    void showItemText(long itemId, String wordText, String translationText);

    void highlightItem(long itemId, long sectionId);

    /**
     * Nested in an interface, so it is implicitly static: create it with new
     * WordInfoView.WordInfoData().
     */
    class WordInfoData {
        /**
         * String fields default to empty; item and section fields stay null until assigned.
         */
        public String word = "";
        public String phonetic = "";
        public String meaning = "";
        public String example = "";
        public String source = "";
        public boolean showPhonetic;
        public boolean showExample;
        public WordInfoItem firstItem;
        public WordInfoItem secondItem;
        public WordInfoSection firstSection;
        public WordInfoSection secondSection;

        /**
         * A non-static inner class, so create it through an existing data object: data.new
         * WordInfoItem().
         */
        public class WordInfoItem {
            public long id;
            public String text = "";
            public String translation = "";
            /**
             * tags starts as an empty list, not null.
             */
            public List<String> tags = new ArrayList<>();
            public String note = "";
            public boolean expanded;
        }

        /**
         * Also an inner class: create it with data.new WordInfoSection().
         */
        public class WordInfoSection {
            public String title = "";
            public String content = "";
        }
    }
}
