/*
 * Stores today's review list for a learning ID as one JSON array, replacing it whole on each save.
 * Writes take the write lock and reads take the read lock of one ReentrantReadWriteLock on the
 * single instance. isEmpty3 and exists call contains and get while already holding the read lock,
 * which works because that lock lets the same thread take the read lock again.
 */
package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;
import com.solvilix.words.common.model.TodayReview;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TodayReviewCache {

    private static TodayReviewCache instance = new TodayReviewCache();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private TodayReviewCache() {

    }

    public static TodayReviewCache getInstance() {
        return instance;
    }

    /**
     * A null list leaves any existing file untouched. An empty list is still written, so contains
     * reports true afterwards.
     */
    public void save(long learningId, List<TodayReview> todayReviewList) {
        lock.writeLock().lock();
        try {
            if (todayReviewList != null) {
                FileUtils.writeStringToFile(StoragePaths.todayReviewPath(learningId),
                        Model.toJson(todayReviewList));
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns an empty list when there is no file or its content was blank or unparsable; in the
     * second case CacheReader deletes the file.
     */
    public List<TodayReview> get(long learningId) {
        List<TodayReview> ret = new ArrayList<>();

        lock.readLock().lock();
        try {
            if (StoragePaths.hasTodayReviewFile(learningId)) {
                String fullFileName = StoragePaths.todayReviewPath(learningId);
                String json = FileUtils.readFileToString(fullFileName);
                ret = CacheReader.readList(json, fullFileName, TodayReview.class, "TodayReviewData");
            }
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    public boolean contains(long learningId) {
        boolean ret;

        lock.readLock().lock();
        try {
            ret = StoragePaths.hasTodayReviewFile(learningId);
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    /**
     * Returns true only when the file exists and its list reads back empty; no file gives false.
     * Example: a file holding two reviews gives false. A file with unusable content also reads as
     * empty and so gives true, and by then CacheReader has deleted it.
     */
    public boolean isEmpty3(long learningId) {
        lock.readLock().lock();
        try {
            if(!contains(learningId)) {
                return false;
            }

            List<TodayReview> trList = get(learningId);
            if(!trList.isEmpty()){
                return false;
            }
        } finally {
            lock.readLock().unlock();
        }

        return true;
    }

    /**
     * Gives the same result as contains.
     */
    public boolean exists(long learningId) {
        lock.readLock().lock();
        try {
            return contains(learningId);
        } finally {
            lock.readLock().unlock();
        }
    }
}
