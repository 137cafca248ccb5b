/*
 * Stores each affix as its own JSON file under a learning ID, one file per affix ID, and reads it
 * back on request. The single shared instance guards every file access with one read-write lock,
 * so get and contains calls can run together while a save, clear or delete runs alone. Reads go
 * through CacheReader, which deletes a blank or unparsable file and yields null, so a later
 * contains call reports that affix as absent.
 */
package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;
import com.solvilix.words.common.model.Affix;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AffixCache {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking of its own.
     */
    private static AffixCache instance = new AffixCache();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private AffixCache() {

    }

    public static AffixCache getInstance() {
        return instance;
    }

    /**
     * Each item takes and releases the write lock on its own, so readers can run between items,
     * and a failure part way leaves the earlier items written. A null list is ignored; a null
     * element throws when affix.id is read.
     */
    public void saveAll(long learningId, List<Affix> affixList){
        if(affixList == null) {
            return;
        }

        for(Affix affix : affixList){
            save(learningId, affix);
        }

    }

    /**
     * The path comes from affix.id, so saving an affix whose ID is already stored overwrites the
     * earlier file.
     */
    public void save(long learningId, Affix affix) {
        lock.writeLock().lock();
        try {
            FileUtils.writeStringToFile(StoragePaths.affixesItemPath(learningId, affix.id), Model.toJson(affix));
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns null when no file exists or when its content was blank or unparsable; in the second
     * case CacheReader has already deleted the file.
     */
    public Affix get(long learningId, long affixId) {
        Affix ret = null;

        lock.readLock().lock();
        try {
            if (StoragePaths.hasAffixesItem(learningId, affixId)) {
                String fullFileName = StoragePaths.affixesItemPath(learningId, affixId);
                String json = FileUtils.readFileToString(fullFileName);
                ret = CacheReader.read(json, fullFileName, Affix.class, "AffixData");
            }
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    public boolean contains(long learningId, long affixId) {
        boolean ret;

        lock.readLock().lock();
        try {
            ret = StoragePaths.hasAffixesItem(learningId, affixId);
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    public boolean clear(long learningId) {
        lock.writeLock().lock();
        try {
            return StoragePaths.clearAffixesDir(learningId);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean delete(long wordId, long affixId) {
        lock.writeLock().lock();
        try {
            return StoragePaths.deleteAffixesItem(wordId, affixId);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
