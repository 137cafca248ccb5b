/*
 * Stores the example sentences of one sentence for one user as a JSON file whose path
 * SentencePaths builds from both ids. A single process-wide instance guards the file with a
 * read/write lock. Saves hold the write lock through serializing and writing, while loads and
 * existence checks share the read lock and may overlap. A file that fails to parse is deleted by
 * ModelDeserializer and loads as an empty list.
 */
package com.solvilix.sentence.dao;

import com.solvilix.base.http.Model;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.util.SentencePaths;
import com.solvilix.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 例句缓存
 */
public class ExampleCache {

    public static ExampleCache instance = new ExampleCache();
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private ExampleCache() {
    }

    public static ExampleCache getInstance() {
        return instance;
    }

    public void saveExamples(long userId, long sentenceId, List<Example> examples) {
        // A null or empty list writes nothing, so any earlier file for that sentence is kept.
        if (null == examples || examples.size() <= 0) {
            return;
        }
        lock.writeLock().lock();
        try {
            String content = Model.toJson(examples);
            FileUtils.writeStringToFile(SentencePaths.getExampleFilePath(userId, sentenceId), content);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public List<Example> loadExamples(long userId, long sentenceId) {
        List<Example> examples = new ArrayList<Example>();
        lock.readLock().lock();
        try {
            if (SentencePaths.hasExampleFile(userId, sentenceId)) {
                String path = SentencePaths.getExampleFilePath(userId, sentenceId);
                String json = FileUtils.readFileToString(path);
                examples = ModelDeserializer.parseList(json, path, Example.class, "ExampleData");
            }
        } finally {
            lock.readLock().unlock();
        }
        return examples;
    }

    /**
     * Reports only whether the file exists, so a file that will fail to parse still counts as
     * present.
     */
    public boolean hasExamples(long userId, long sentenceId) {
        lock.readLock().lock();
        try {
            return SentencePaths.hasExampleFile(userId, sentenceId);
        } finally {
            lock.readLock().unlock();
        }
    }

}
