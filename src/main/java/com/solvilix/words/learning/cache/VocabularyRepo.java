package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;
import com.solvilix.words.common.model.Vocabulary;
import com.solvilix.words.learning.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stores all the vocabularies in the user's vocabulary list.
 */
public class VocabularyRepo {

  private static VocabularyRepo instance;
  /**
   * One lock shared by all users: reads may run together, and each write excludes every read and
   * write.
   */
  private ReadWriteLock lock;

  static {
    instance = new VocabularyRepo();
  }

  private VocabularyRepo() {
    lock = new ReentrantReadWriteLock();
  }

  public static VocabularyRepo getInstance() {
    return instance;
  }

  /**
   * Each item takes and releases the write lock on its own, so a reader can see a list that is
   * partly saved. A null list does nothing.
   */
  public void saveVocabularies(long userId, List<Vocabulary> list) {
    if (list != null) {
      for (Vocabulary voc : list) {
        saveVocabulary(userId, voc);
      }
    }
  }

  /**
   * Save a vocabulary in vocabulary list.
   *
   * @param userId     user id
   * @param vocabulary vocabulary
   */
  public void saveVocabulary(long userId, Vocabulary vocabulary) {
    lock.writeLock().lock();
    try {
      // One file per vocabulary. listVocabularyIds parses each file name back as a long, and
      // saving the same id again overwrites that file.
      String path = StoragePaths.vocabularyItemPath(userId, vocabulary.id);
      FileUtils.writeStringToFile(path, Model.toJson(vocabulary));
    } finally {
      lock.writeLock().unlock();
    }
  }

  /**
   * Load a vocabulary in one's vocabulary list.
   *
   * @param userId       user id
   * @param vocabularyId vocabulary id
   * @return vocabulary or null
   */
  public Vocabulary loadVocabulary(long userId, long vocabularyId) {
    lock.readLock().lock();
    try {
      // The existence check and the read both happen under the read lock, so a delete cannot
      // remove the file between them.
      if (StoragePaths.hasVocabularyItem(userId, vocabularyId)) {
        String path = StoragePaths.vocabularyItemPath(userId, vocabularyId);
        String content = FileUtils.readFileToString(path);
        return CacheReader.read(content, path, Vocabulary.class, "VocabularyData");
      } else {
        return null;
      }
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Clear all vocabularies for a user.
   *
   * @param userId user id
   */
  public void clearVocabularies(long userId) {
    lock.writeLock().lock();
    try {
      // Only the contents are deleted; the directory itself is kept.
      FileUtils.deleteDirectoryContents(StoragePaths.vocabulary12Path(userId));
    } finally {
      lock.writeLock().unlock();
    }
  }

  /**
   * Check if a vocabulary is in local.
   *
   * @param userId       user id
   * @param vocabularyId vocabulary id
   * @return if the vocabulary is in local
   */
  public boolean hasVocabulary(Long userId, long vocabularyId) {
    lock.readLock().lock();
    try {
      return StoragePaths.hasVocabularyItem(userId, vocabularyId);
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Delete a vocabulary in local.
   *
   * @param userId       user id
   * @param vocabularyId word id
   */
  public boolean deleteVocabulary(long userId, long vocabularyId) {
    lock.writeLock().lock();
    try {
      return StoragePaths.deleteVocabularyItem(userId, vocabularyId);
    } finally {
      lock.writeLock().unlock();
    }
  }

  /**
   * List all the vocabulary id currently saved in local.
   *
   * @param userId user id
   * @return list of ids
   */
  public List<Long> listVocabularyIds(long userId) {
    List<Long> list = new ArrayList<>();
    lock.readLock().lock();
    try {
      File dir = new File(StoragePaths.vocabulary12Path(userId));
      // listFiles() returns null when the directory is missing, so this loop needs the directory
      // to exist. Subdirectories are skipped, and every regular file name must parse as a long or
      // Long.valueOf throws.
      for (File file : dir.listFiles()) {
        if (file.isFile()) {
          list.add(Long.valueOf(file.getName()));
        }
      }
    } finally {
      lock.readLock().unlock();
    }
    return list;
  }
}
