/*
 * Caches a user's TodayReview list as one JSON file through a single shared instance. Its
 * read/write lock lets loads and existence checks overlap while saves run alone. Loads return an
 * empty list when no file exists, and a file that fails to parse is deleted by ModelDeserializer
 * and also reads as empty.
 */
package com.solvilix.sentence.dao;

import com.solvilix.base.http.Model;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.util.SentencePaths;
import com.solvilix.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *  今日复习列表缓存
 */
public class TodayReviewCache {

    private static TodayReviewCache instance = new TodayReviewCache();
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private TodayReviewCache() {}

    public static TodayReviewCache getInstance() {
        return instance;
    }

    public void saveTodayReviews(long userId, List<TodayReview> todayReviewList) {
        lock.writeLock().lock();
        try {
            // A null list leaves any earlier file untouched, while an empty list is still
            // serialized and written over it.
            if (null != todayReviewList) {
                FileUtils.writeStringToFile(SentencePaths.getTodayReviewPath(userId), Model.toJson(todayReviewList));
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public List<TodayReview> loadTodayReviews(long userId) {
        List<TodayReview> modelList = new ArrayList<TodayReview>();
        lock.readLock().lock();
        try {
            if (SentencePaths.hasTodayReviewFile(userId)) {
                String path = SentencePaths.getTodayReviewPath(userId);
                String json = FileUtils.readFileToString(path);
                modelList = ModelDeserializer.parseList(json, path, TodayReview.class, "TodayReviewData");
            }
        } finally {
            lock.readLock().unlock();
        }
        return modelList;
    }

    /**
     * Reports only whether the file exists, so a file that will fail to parse still counts as
     * present.
     */
    public boolean hasTodayReviews(long userId) {
        lock.readLock().lock();
        try {
            return SentencePaths.hasTodayReviewFile(userId);
        } finally {
            lock.readLock().unlock();
        }
    }

}
