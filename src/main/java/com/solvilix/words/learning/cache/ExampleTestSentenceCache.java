/*
 * Persists one list of IDs per learning ID as a JSON array and reads it back as a list of Long.
 * Save and clear take the write lock, while get checks for the file first and then parses it under
 * the read lock. Failures are logged and turned into false or an empty list rather than thrown.
 */
package com.solvilix.words.learning.cache;

import android.util.Log;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExampleTestSentenceCache {
    private static ExampleTestSentenceCache instance = new ExampleTestSentenceCache();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private ExampleTestSentenceCache() {

    }

    public static ExampleTestSentenceCache getInstance() {
        return instance;
    }

    /**
     * A null or empty list writes nothing and returns false, so a file from an earlier save stays
     * as it was. Any exception while writing is logged and also yields false.
     */
    public boolean save(Long learningId, List<Long> idList) {
        if(idList == null || idList.isEmpty()) {
            return false;
        }

        lock.writeLock().lock();
        try {
            return FileUtils.writeStringToFile(StoragePaths.exampleTestDataPath(learningId), Model.toJson(idList));
        } catch (Exception ex) {
            logError("save wrong");
        } finally {
            lock.writeLock().unlock();
        }

        return false;
    }

    /**
     * Returns an empty list when there is no file, when the content is blank or unparsable
     * (CacheReader then deletes the file), or when reading throws.
     */
    public List<Long> get(Long learningId) {
        List<Long> ret = new ArrayList<>();

        if(contains(learningId)) {
            lock.readLock().lock();
            try {
                String fullFileName = StoragePaths.exampleTestDataPath(learningId);
                String json = FileUtils.readFileToString(fullFileName);
                ret = CacheReader.readList(json, fullFileName, Long.class, "");
            } catch (Exception ex) {
                logError("read wrong");
            } finally {
                lock.readLock().unlock();
            }
        }

        return ret;
    }

    public boolean clear(Long learningId) {
        lock.writeLock().lock();
        try {
            return StoragePaths.deleteExampleTestData(learningId);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Takes no lock itself; get calls it before taking the read lock.
     */
    private boolean contains(Long learningId) {
        return StoragePaths.hasExampleTestData(learningId);
    }

    private void logError(String errorMsg) {
        Log.e("ExampleTestSentenceDao", errorMsg);
    }
}
