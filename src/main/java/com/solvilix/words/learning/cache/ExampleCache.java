/*
 * Keeps each example as a JSON file keyed only by its example ID, with no learning ID in the path,
 * behind one read-write lock held by the shared instance. Saves overwrite the file for that ID,
 * get parses it through CacheReader, and clear deletes the single file for one ID.
 */
package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.Example;
import com.solvilix.util.FileUtils;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExampleCache {

    public static ExampleCache instance = new ExampleCache();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private ExampleCache() {

    }

    public static ExampleCache getInstance() {
        return instance;
    }

    // save sentences by examples
    public void saveAll(List<Example> examples){
        if(examples == null) {
            return;
        }

        for(Example example : examples){
            save(example);
        }
    }

    // save sentences by example
    public void save(Example example) {
        // The write lock keeps every get out until the file is fully written, because get reads
        // under the read lock of the same lock.
        lock.writeLock().lock();
        try {
            FileUtils.writeStringToFile(StoragePaths.example2ItemPath(example.id),
                    Model.toJson(example));
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns null when no file exists or when its content was unusable; in the second case
     * CacheReader has deleted the file.
     */
    public Example get(long exampleId) {
        Example ret = null;

        lock.readLock().lock();
        try {
            if (StoragePaths.hasExample2Item(exampleId)) {
                String fullFileName = StoragePaths.example2ItemPath(exampleId);

                String json = FileUtils.readFileToString(fullFileName);
                ret = CacheReader.read(json, fullFileName, Example.class, "ExampleData");
            }
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    public boolean contains(long exampleId) {
        boolean ret;

        lock.readLock().lock();
        try {
            ret = StoragePaths.hasExample2Item(exampleId);
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    /**
     * Removes only the file for the given example ID and passes on the boolean from StoragePaths.
     */
    public boolean clear(long exampleId) {
        lock.writeLock().lock();
        try {
            return StoragePaths.deleteExample2Item(exampleId);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
