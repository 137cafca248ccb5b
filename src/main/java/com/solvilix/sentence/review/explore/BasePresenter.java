/*
 * Shared lifecycle contract for the review screen's views: each can be started, stopped and
 * destroyed. The nested Host lists what those views call back on: the current sentence, item,
 * answer widget, player and examples, plus toasts, search, title, loading, stats, navigation and
 * result submission.
 */
package com.solvilix.sentence.review.explore;

import com.solvilix.sentence.SentencePlayer;
import com.solvilix.sentence.content.AnswerViewManager;
import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.model.SentenceInfo;

import java.util.List;

public interface BasePresenter {

    void start();

    void stop();

    void destroy();

    interface Host {

        AnswerViewManager getContent();

        void showToast(int textRes);

        void search(String text);

        void submitResult(boolean result);

        SentenceInfo getSentence();

        void setTitle(String title);

        void dismissSearch();

        SentencePlayer getPlayer();

        void moveNext();

        ReviewItem getCurrentItem();

        List<SentenceInfo> getExamples();

        void showLoading();

        void dismissLoading();

        void refreshStat();

    }

}
