/*
 * Declares the contract for caching CachedReview objects during a study session: preload builds
 * entries ahead of use, getOrLoad returns one on demand, waitData reports through a callback once
 * reviews are available, updateAsync writes a result back, and cancel stops running work.
 */
package com.solvilix.words.learning.study.cache;

import android.support.annotation.NonNull;

import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.words.learning.study.manager.source.word.WordSource;

import java.util.List;

/**
 * 学习缓存
 * <p>
 * 预加载下一组数据
 */
public interface StudyCache {

    void preload(List<Long> reviewIdList, long userId, AudioType audioType, boolean cleanStore);

    CachedReview getOrLoad(long reviewId, long userId, AudioType audioType);

    void updateAsync(long userId,
                     CachedReview cachedReview, WordSource source, long deltaMilliSeconds, Completion completion);

    void waitData(List<Long> reviewIdList, long userId, AudioType audioType, @NonNull WaitCallback callback);

    void cancel();

    interface Completion {
        void onDone();
    }

    interface WaitCallback {
        void onSuccess();

        void onError(Throwable e);
    }
}
