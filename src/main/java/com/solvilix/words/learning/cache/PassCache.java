/*
 * Keeps, per learning ID, a JSON list of pass IDs with no repeats, ordered by when each was last
 * added. Each method reads the whole file, changes the list in memory and writes it back. They are
 * all synchronized on the single instance, so these read-modify-write steps never interleave with
 * each other.
 */
package com.solvilix.words.learning.cache;

import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PassCache {
    private static PassCache instance = new PassCache();

    private PassCache(){

    }

    public static PassCache getInstance(){
        return instance;
    }

    /**
     * IDs of zero or below are ignored. Example: the file holds [5, 9], and addPass with 5 removes
     * the old 5 and appends it, writing [9, 5]. With no file the result is [5]. If the file is
     * unusable, CacheReader deletes it and the list starts over empty.
     */
    public synchronized void addPass(long learningId, long passId){
        if(passId <= 0) {
            return;
        }

        List<Long> list = new ArrayList<Long>();
        if(StoragePaths.hasPassDataFile(learningId)) {
            String fullFileName = StoragePaths.passDataPath(learningId);

            String json = FileUtils.readFileToString(fullFileName);
            list = CacheReader.readList(json, fullFileName, Long.class, "PassData");

            // drop an earlier entry of the same id so it is stored only once
            if (!list.isEmpty()) {
                for (Iterator<Long> iter = list.iterator(); iter.hasNext(); ) {
                    long id = iter.next();
                    if (id == passId) {
                        iter.remove();
                    }
                }
            }
        }

        list.add(passId);
        FileUtils.writeStringToFile(StoragePaths.passDataPath(learningId), Model.toJson(list));
    }

    /**
     * Every ID in idList is removed from the stored list, and the file is rewritten only if at
     * least one was found. Example: stored [3, 8, 12] and idList [8, 20] write [3, 12]. No file or
     * an empty stored list means no change.
     */
    public synchronized void removePasses(long learningId, List<Long> idList){
        if(idList == null || idList.isEmpty()) {
            return;
        }

        if(!StoragePaths.hasPassDataFile(learningId)) {
            return;
        }

        String fullFileName = StoragePaths.passDataPath(learningId);

        String json = FileUtils.readFileToString(fullFileName);
        List<Long> list = CacheReader.readList(json, fullFileName, Long.class, "PassData");

        if(list.isEmpty()){
            return;
        }

        boolean isRemove = false;
        for(long id : idList){
            for (Iterator<Long> iter = list.iterator(); iter.hasNext(); ) {
                long wordId = iter.next();
                if (id == wordId) {
                    iter.remove();
                    isRemove = true;
                }
            }
        }

        if(isRemove){
            FileUtils.writeStringToFile(fullFileName, Model.toJson(list));
        }
    }

    /**
     * Returns an empty list when there is no file or its content was unusable.
     */
    public synchronized List<Long> getPasses(long learningId){
        List<Long> list = new ArrayList<Long>();

        if(StoragePaths.hasPassDataFile(learningId)) {
            String fullFileName = StoragePaths.passDataPath(learningId);

            String json = FileUtils.readFileToString(fullFileName);
            list = CacheReader.readList(json, fullFileName, Long.class, "PassData");
        }

        return list;
    }

    /**
     * Deletes the whole file, so the next addPass starts from an empty list.
     */
    public synchronized void clearPasses(long learningId){
        FileUtils.deleteFile(StoragePaths.passDataPath(learningId));
    }
}
