/*
 * Keeps each user's queue of review records waiting to sync as one JSON list file, plus static
 * helpers that flatten a batch into comma-joined fields and a summed total. Every file method is
 * synchronized on the single shared instance, so each read-modify-write of the queue runs as one
 * step within the process. mergeSyncItem adds or updates records, loadSyncItems reads the queue,
 * removeSyncItems drops matching entries and clearSync empties the user's sync folder.
 */
package com.solvilix.sentence.dao;

import com.solvilix.base.http.Model;
import com.solvilix.sentence.model.ReviewRecord;
import com.solvilix.sentence.util.SentencePaths;
import com.solvilix.util.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncCache {

    private static SyncCache instance = new SyncCache();

    public static SyncCache getInstance() {
        return instance;
    }

    private SyncCache() { }

    /**
     * Records match by id only. A matching entry takes the new status and retention, and its due
     * timestamp becomes the sum of the stored and incoming values; for example, 300 stored plus
     * 120 incoming gives 420. A record with a new id is appended, and the whole list is rewritten
     * on every call.
     */
    public synchronized void mergeSyncItem(long userId, ReviewRecord reviewRecord) {
        List<ReviewRecord> syncList = new ArrayList<ReviewRecord>();
        if (SentencePaths.hasSyncData(userId)) {
            String path = SentencePaths.getSyncDataPath(userId);
            String json = FileUtils.readFileToString(path);
            syncList = ModelDeserializer.parseList(json, path, ReviewRecord.class, "SyncData");
        }
        boolean isDuplicate = false;
        for (ReviewRecord record : syncList) {
            if (record.getId() == reviewRecord.getId()) {
                isDuplicate = true;
                long duration = record.getDueTimestamp();
                record.setReviewStatus(reviewRecord.getReviewStatus());
                record.setRetention(reviewRecord.getRetention());
                record.setDueTimestamp(duration + reviewRecord.getDueTimestamp());
                break;
            }
        }
        if (!isDuplicate) {
            syncList.add(reviewRecord);
        }
        if (null != syncList) {
            String content = Model.toJson(syncList);
            FileUtils.writeStringToFile(SentencePaths.getSyncDataPath(userId), content);
        }
    }

    //从同步队列中移除与给定记录相同的项
    public synchronized void removeSyncItems(long userId, List<ReviewRecord> recordList) {
        List<ReviewRecord> syncList = new ArrayList<ReviewRecord>();
        if (SentencePaths.hasSyncData(userId)) {
            String path = SentencePaths.getSyncDataPath(userId);
            String json = FileUtils.readFileToString(path);
            syncList = ModelDeserializer.parseList(json , path, ReviewRecord.class, "SyncData");
        }
        if (syncList.isEmpty()) {
            return;
        }
        // An entry is removed only when its id, retention and status all equal those of some
        // record in recordList. An entry that was merged with a newer status after recordList was
        // read therefore stays queued. The file is rewritten only if something was removed, and an
        // absent or empty queue returns at once.
        boolean hasRemove = false;
        Iterator<ReviewRecord> iterator = syncList.iterator();
        while (iterator.hasNext()) {
            ReviewRecord itemRecord = iterator.next();
            for (ReviewRecord record : recordList) {
                if ((itemRecord.getId() == record.getId())
                        && (itemRecord.getRetention() == record.getRetention())
                        && (itemRecord.getReviewStatus() == record.getReviewStatus())) {
                    iterator.remove();
                    hasRemove = true;
                    break;
                }
            }
        }
        if (hasRemove) {
            FileUtils.writeStringToFile(SentencePaths.getSyncDataPath(userId), Model.toJson(syncList));
        }
    }

    /**
     * Deletes everything in the user's sync folder, not just the queue file.
     */
    public synchronized void clearSync(long userId) {
        FileUtils.deleteDirectoryContents(SentencePaths.getSyncPath(userId));
    }

    public synchronized List<ReviewRecord> loadSyncItems(long userId) {
        List<ReviewRecord> syncItemList = new ArrayList<ReviewRecord>();
        if (SentencePaths.hasSyncData(userId)) {
            String path = SentencePaths.getSyncDataPath(userId);
            String json = FileUtils.readFileToString(path);
            syncItemList = ModelDeserializer.parseList(json, path, ReviewRecord.class, "SyncData");
        }
        return syncItemList;
    }

    /**
     * Joins the ids with commas and cuts off the trailing comma; for example, ids 3 and 7 give
     * "3,7". Null or empty input gives an empty string. joinKeys and joinTags do the same for
     * status and retention.
     */
    public static String joinIds(List<ReviewRecord> reviewWordList) {
        String ids = "";
        if (reviewWordList == null || reviewWordList.isEmpty()) {
            return ids;
        }
        StringBuilder sb = new StringBuilder("");
        for (ReviewRecord w : reviewWordList) {
            sb.append(w.getId()).append(",");
        }
        ids = sb.substring(0, sb.length() - 1);
        return ids;
    }

    public static String joinKeys(List<ReviewRecord> reviewWordList) {
        String ids = "";
        if (reviewWordList == null || reviewWordList.isEmpty()) {
            return ids;
        }
        StringBuilder sb = new StringBuilder();
        for (ReviewRecord w : reviewWordList) {
            sb.append(w.getReviewStatus()).append(",");
        }
        ids = sb.substring(0, sb.length() - 1);
        return ids;
    }

    public static String joinTags(List<ReviewRecord> reviewWordList) {
        String ids = "";
        if (reviewWordList == null || reviewWordList.isEmpty()) {
            return ids;
        }
        StringBuilder sb = new StringBuilder("");
        for (ReviewRecord w : reviewWordList) {
            sb.append(w.getRetention()).append(",");
        }
        ids = sb.substring(0, sb.length() - 1);
        return ids;
    }

    /**
     * Adds up every record's due timestamp; null or empty input gives 0.
     */
    public static long totalDuration(List<ReviewRecord> reviewWordList) {
        long totalDuration = 0L;
        if (reviewWordList == null || reviewWordList.isEmpty()) {
            return totalDuration;
        }
        for (ReviewRecord w : reviewWordList) {
            totalDuration += w.getDueTimestamp();
        }
        return totalDuration;
    }
}
