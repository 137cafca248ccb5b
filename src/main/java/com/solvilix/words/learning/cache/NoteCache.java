/*
 * Keeps each note as a JSON file keyed by note ID, with one read-write lock on the shared instance
 * guarding all access. Saves overwrite the note's file, get parses it through CacheReader and
 * yields null when it is absent or unusable, and clear deletes one note's file.
 */
package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.Note;
import com.solvilix.util.FileUtils;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NoteCache {

    private static NoteCache instance = new NoteCache();

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private NoteCache() {

    }

    public static NoteCache getInstance() {
        return instance;
    }

    /**
     * Each save takes the write lock on its own, so readers can run between items. A null list is
     * ignored; a null element throws on note.id.
     */
    public void saveAll(List<Note> noteList){
        if(noteList == null) {
            return;
        }

        for(Note note : noteList){
            save(note);
        }
    }

    public void save(Note note) {
        lock.writeLock().lock();
        try {
            FileUtils.writeStringToFile(StoragePaths.notePath(note.id), Model.toJson(note));
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns null when no file exists or its content was blank or unparsable; in the second case
     * CacheReader has already removed the file.
     */
    public Note get(long noteId) {
        Note ret = null;

        lock.readLock().lock();
        try {
            if (StoragePaths.hasNoteFile(noteId)) {
                String fullFileName = StoragePaths.notePath(noteId);

                String json = FileUtils.readFileToString(fullFileName);
                ret = CacheReader.read(json, fullFileName, Note.class, "NoteData");
            }
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    public boolean contains(long noteId) {
        boolean ret;

        lock.readLock().lock();
        try {
            ret = StoragePaths.hasNoteFile(noteId);
        } finally {
            lock.readLock().unlock();
        }

        return ret;
    }

    /**
     * Deletes only the file for this note ID and returns the result from StoragePaths.
     */
    public boolean clear(long noteId) {
        lock.writeLock().lock();
        try {
            return StoragePaths.deleteNoteFile(noteId);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
