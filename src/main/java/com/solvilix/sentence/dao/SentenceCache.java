/*
 * Keeps one cached sentence per key as a JSON file at a path SentencePaths builds from an id,
 * through one process-wide instance. A read/write lock lets loads and existence checks overlap,
 * while saves and removals run alone. Loads go through ModelDeserializer, so a corrupt file is
 * deleted and read back as null.
 */
package com.solvilix.sentence.dao;

import com.solvilix.base.http.Model;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.util.SentencePaths;
import com.solvilix.util.FileUtils;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SentenceCache {

    private static SentenceCache instance = new SentenceCache();
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private SentenceCache() {
    }

    public static SentenceCache getInstance() {
        return instance;
    }

    /**
     * A null list is ignored. Each sentence takes and releases the write lock on its own, so a
     * reader can see the list only partly saved.
     */
    public void saveSentences(List<Sentence> sentenceList) {
        if (null == sentenceList ) {
            return;
        }
        for (Sentence sentence : sentenceList) {
            saveSentence(sentence);
        }
    }

    public void saveSentence(Sentence sentence) {
        lock.writeLock().lock();
        try {
            String content = Model.toJson(sentence);
            FileUtils.writeStringToFile(SentencePaths.getSentenceDir(sentence.id), content);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public Sentence loadSentence(long userId) {
        Sentence sentence = null;
        lock.readLock().lock();
        try {
            // Returns null when SentencePaths.hasUserDir is false for the id or when parsing
            // fails.
            if (SentencePaths.hasUserDir(userId)) {
                String path = SentencePaths.getSentenceDir(userId);
                String json = FileUtils.readFileToString(path);
                sentence = ModelDeserializer.parseObject(json, path, Sentence.class, "SentenceData");
            }
        } finally {
            lock.readLock().unlock();
        }
        return sentence;
    }

    public boolean hasSentence(long userId) {
        lock.readLock().lock();
        try {
            return SentencePaths.hasUserDir(userId);
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean removeSentence(long userId) {
        lock.writeLock().lock();
        try {
            return FileUtils.deleteFile(SentencePaths.getSentenceDir(userId));
        } finally {
            lock.writeLock().unlock();
        }
    }

}
