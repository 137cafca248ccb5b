/*
 * Looks up a word in two chained requests, vocabulary then learn record, and shows the result on
 * an AudioWordPanel. pendingFollow decides whether example sentences are also loaded once the
 * learn record arrives: lookupAndShow sets it, lookupQuietly clears it, and the public lookup
 * leaves it as it was. A failure in either request shows a message on the panel and clears
 * vocabWrapper, so displayCurrent then reports the word as not found.
 */
package com.solvilix.bay.biz.wordsearching.widget.presenter;

import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.bay.biz.words.model.Vocabulary;
import com.solvilix.bay.biz.wordsearching.widget.api.WordSearchApi;
import com.solvilix.bay.biz.wordsearching.widget.model.VocabWrapper;
import com.solvilix.bay.biz.wordsearching.widget.panel2.AudioWordPanel;
import com.solvilix.bay.biz.wordsearching.widget.panel2.BaseWordPanel;

import java.net.HttpURLConnection;
import java.util.Locale;

public class WordSearchPresenter extends BasePresenter {

    /**
     * Set by lookupAndShow; cleared once examples are requested, on error, or by lookupQuietly.
     */
    private boolean pendingFollow;

    @Override
    protected void bindListener(BaseWordPanel.Listener listener) {
        card = new AudioWordPanel(activity, listener);
    }

    @Override
    protected void displayCurrent() {
        if (vocabWrapper == null) {
            // word holds the last looked-up term, set when a lookup starts.
            card.showNotFound(word);
        } else {
            loadExamples();
        }
    }

    @Override
    protected void lookupAndShow(String word) {
        this.pendingFollow = true;
        lookup(word, true);
    }

    @Override
    protected void lookupQuietly(String word) {
        this.pendingFollow = false;
        lookup(word, false);
    }

    @Override
    public void lookup(final String word, final boolean show) {
        api.loadVocabulary(activity, word, new WordSearchApi.ResultCallback<Vocabulary>() {
            @Override
            public void onStart() {
                hideLoading();
                // Storing word here, before any reply, lets error messages and displayCurrent name
                // the term even when the vocabulary request fails.
                WordSearchPresenter.this.word = word;
                if (itemCallback != null && itemCallback.isLearning()) {
                    card.showSuggestions();
                }
            }

            @Override
            public void onSuccess(Vocabulary data) {
                showLoading();
                vocabulary = data;
                // The second request needs the vocabulary's number id; the vocabulary is kept in
                // the field so the learn-record callback can pair the two.
                loadLearnRecord(data, show);
            }

            @Override
            public void onError(RespException error) {
                showError(error, show);
            }
        });
    }

    @Override
    protected void release() {
        api.unsubscribeAll();
        if (card != null) {
            card.onDetach();
        }
    }

    private void loadLearnRecord(Vocabulary data, final boolean show) {
        // A null vocabulary leaves any vocabWrapper from an earlier lookup in place and shows
        // nothing.
        if (data != null) {
            api.loadLearnRecord(activity, data.getNumberId(), new WordSearchApi.ResultCallback<LearnRecord>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(LearnRecord data) {
                    vocabWrapper = new VocabWrapper(activity, vocabulary, data);
                    if (card != null) {
                        card.showVocab(vocabWrapper, show);
                    }

                    if (pendingFollow) {
                        if (vocabWrapper != null) {
                            pendingFollow = false;
                            loadExamples();
                        }
                    }
                }

                @Override
                public void onError(RespException error) {
                    showError(error, show);
                }
            });
        }
    }

    private void showError(RespException error, boolean show) {
        if (card != null) {
            showLoading();
            // Only an HTTP 404 counts as not found, giving e.g. "未找到单词: apple" (word not found:
            // apple); every other error shows a network-error message.
            if (error instanceof HttpRespException && ((HttpRespException) error).getHttpCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                card.showPhrase(word, String.format(Locale.US, "未找到单词: %s", word), show);
            } else {
                card.showPhrase(word, "网络出错！", show);
            }
            vocabWrapper = null;
            pendingFollow = false;
        }
    }
}
