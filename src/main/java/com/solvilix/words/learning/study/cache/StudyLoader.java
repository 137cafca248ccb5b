/*
 * Declares how study data for a list of sources is prepared and queried: prepare takes the sources
 * with a session and signals a completion, isReady and its callback variant report on one source,
 * getCached may return null, and createProgressListener builds a listener from a state counter.
 * ResultCallback adds a waiting outcome beside success and error.
 */
package com.solvilix.words.learning.study.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.ILearnSession;
import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.LearnController;
import com.solvilix.words.learning.study.manager.StateCounter;
import com.solvilix.words.misc.cview.ProgressBar;

import java.util.List;

/**
 * 学习数据加载
 */

public interface StudyLoader {

    void prepare(List<ISource> sources, ILearnSession session, StudyCache.Completion completion);

    boolean isReady(LearnController controller, ISource source);

    boolean isReadyWithCallback(LearnController controller, ISource source, @NonNull ResultCallback callback);

    void onLoaded(Long reviewId);

    void onFinish();

    @Nullable
    CachedReview getCached(long id);

    ProgressBar.ProgressListener2 createProgressListener(StateCounter stateCounter);

    void reset();

    interface ResultCallback {
        void onError(Throwable e);

        void onSuccess();

        void onWaiting();
    }
}
