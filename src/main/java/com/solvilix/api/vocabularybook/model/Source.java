/*
 * Data holder for one saved source of a word: where the content came from, its identifiers, and
 * its timestamps kept as strings. An ObjectiveBean locates the source by book, article, paragraph
 * and sentence codes.
 */
package com.solvilix.api.vocabularybook.model;

import com.solvilix.base.http.Model;

public class Source extends Model {
    public String businessCode;
    public String contentId;
    public String contentType;
    public String createdAt;
    public String id;
    public ObjectiveBean objective;
    public String sourceContent;
    public String sourceName;
    public String summary;
    public String uniqueCode;
    public String updatedAt;
    public String userId;

    /**
     * Holds the same four codes as VocabularyBookApi.BookObjectiveModel, but keeps them private
     * behind getters and setters.
     */
    public static class ObjectiveBean extends Model {

        private String articleCode;
        private String paragraphCode;
        private String sentenceCode;
        private String bookCode;

        public String getArticleCode() {
            return articleCode;
        }

        public void setArticleCode(String articleCode) {
            this.articleCode = articleCode;
        }

        public String getBookCode() {
            return bookCode;
        }

        public void setBookCode(String bookCode) {
            this.bookCode = bookCode;
        }

        public String getParagraphCode() {
            return paragraphCode;
        }

        public void setParagraphCode(String paragraphCode) {
            this.paragraphCode = paragraphCode;
        }

        public String getSentenceCode() {
            return sentenceCode;
        }

        public void setSentenceCode(String sentenceCode) {
            this.sentenceCode = sentenceCode;
        }
    }

    @Override
    public String toString() {
        // Only sourceName and sourceContent appear, on two lines; the ids, codes and timestamps
        // are left out of the text.
        return "sourceName: " + sourceName + "\nsourceContent: " + sourceContent;
    }
}
