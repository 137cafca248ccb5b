/*
 * Stores each roots entry as its own JSON file under a learning ID, keyed by roots ID, with a
 * single read-write lock on the shared instance guarding access. Saves overwrite by ID, get parses
 * through CacheReader and gives null when the file is absent or unusable, and clear empties the
 * directory for a whole learning ID.
 */
package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.words.common.model.Roots;
import com.solvilix.util.FileUtils;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RootsCache {

    private static RootsCache instance = new RootsCache();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private RootsCache() {

    }

    public static RootsCache getInstance() {
        return instance;
    }

    /**
     * Being synchronized makes saveAll calls run one at a time, but each item still takes the
     * write lock separately, so a get or a direct save from another thread can run between items.
     * A null list is ignored.
     */
    public synchronized void saveAll(long learningId, List<Roots> rootsList){
        if(rootsList == null) {
            return;
        }

        for(Roots roots : rootsList){
            save(learningId, roots);
        }

    }

    /**
     * The path comes from roots.id, so saving the same ID again overwrites the earlier file.
     */
    public void save(long learningId, Roots roots) {
        lock.writeLock().lock();
        try {
            FileUtils.writeStringToFile(StoragePaths.rootsItemPath(learningId, roots.id), Model.toJson(roots));
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns null when there is no file or its content was unusable; in the second case
     * CacheReader has deleted it.
     */
    public Roots get(long learningId, long rootsId) {
        Roots ret = null;

        lock.readLock().lock();
        try {
            if (StoragePaths.hasRootsItem(learningId, rootsId)) {
                String fullFileName = StoragePaths.rootsItemPath(learningId, rootsId);
                String json = FileUtils.readFileToString(fullFileName);
                ret = CacheReader.read(json, fullFileName, Roots.class, "RootData");
            }
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    public boolean contains(long learningId, long rootsId) {
        boolean ret;

        lock.readLock().lock();
        try {
            ret = StoragePaths.hasRootsItem(learningId, rootsId);
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    /**
     * Clears the roots directory for the whole learning ID, not one entry.
     */
    public boolean clear(long learningId) {
        lock.writeLock().lock();
        try {
            return StoragePaths.clearRootsDir(learningId);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
