/*
 * Saves each review as its own JSON file inside a directory for its learning ID, named by
 * review.id, and get and contains look the file up by wordId. A saved review is therefore found
 * only when wordId equals its review.id. One read-write lock on the single instance covers all
 * access: get, contains and hasFiles run together, while save and clear run alone.
 */
package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.words.common.model.Review;
import com.solvilix.util.FileUtils;
import com.solvilix.words.learning.utils.StoragePaths;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 背单词列表以单词为单位组织，一个单词对应一个文件。
 * 该类封装了对于单个单词文件进行缓存的功能。
 */
public class ReviewCache {

    private static ReviewCache instance = new ReviewCache();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private ReviewCache() {

    }

    public static ReviewCache getInstance() {
        return instance;
    }

    /**
     * Each item is saved under its own write lock, so readers can run between items. A null list
     * is ignored; a null element throws on review.id.
     */
    public void saveAll(long learningId, List<Review> reviewList) {
        if (reviewList == null) {
            return;
        }

        for (Review review : reviewList) {
            save(learningId, review);
        }
    }

    public void save(long learningId, Review review) {
        lock.writeLock().lock();
        try {
            FileUtils.writeStringToFile(StoragePaths.review17ItemPath(learningId, review.id), Model.toJson(review));
        } finally {
            lock.writeLock().unlock();
        }

    }

    // 判断是否存在缓存的学习记录 (learning ID 文件夹下存在缓存的text)
    public boolean hasFiles(long learningId) {
        boolean ret = false;

        lock.readLock().lock();
        try {
            File dir = new File(StoragePaths.review17Path(learningId));
            if (dir.isDirectory() && dir.exists()) {
                // File.list returns null when the path can't be listed, and that counts as no
                // files; only a listable directory with at least one entry gives true.
                String[] content = dir.list();
                if (content != null && content.length > 0) {
                    ret = true;
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }


    /**
     * Returns null when the file is missing or its content was unusable; in the second case
     * CacheReader has deleted it.
     */
    public Review get(long learningId, long wordId) {
        Review ret = null;

        lock.readLock().lock();

        try {
            if (StoragePaths.hasReview17Item(learningId, wordId)) {
                String fullFileName = StoragePaths.review17ItemPath(learningId, wordId);

                String json = FileUtils.readFileToString(fullFileName);
                ret = CacheReader.read(json, fullFileName, Review.class, "ReviewData");
            }
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    public boolean contains(long learningId, long wordId) {
        boolean ret;

        lock.readLock().lock();
        try {
            ret = StoragePaths.hasReview17Item(learningId, wordId);
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    /**
     * Empties the review directory for this learning ID while holding the write lock, so no get or
     * save runs during the delete; the directory stays for the reviews saved next.
     */
    public void clear(long learningId) {
        // Only the path string is built before locking; all file changes happen under the write
        // lock.
        String fullFileName = StoragePaths.review17Path(learningId);

        lock.writeLock().lock();

        try {
            FileUtils.deleteDirectoryContents(fullFileName);
        } finally {

            lock.writeLock().unlock();
        }
    }

}
