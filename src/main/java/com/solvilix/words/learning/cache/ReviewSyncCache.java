/*
 * Collects pending review sync records per learning ID in one JSON file that maps record ID to
 * record, and formats lists of records into comma-joined strings. save merges a record into the
 * map and adds its deltaSeconds to any stored record with the same ID. remove drops records only
 * while their stored retention and status still match, and getAll returns the stored values. The
 * instance methods are synchronized on the single instance because each reads the whole file,
 * changes the map and writes it back.
 */
package com.solvilix.words.learning.cache;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solvilix.base.http.Model;
import com.solvilix.util.FileUtils;
import com.solvilix.words.common.model.ReviewSyncData;
import com.solvilix.words.learning.utils.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ReviewSyncCache {

    private static ReviewSyncCache instance = new ReviewSyncCache();

    private ReviewSyncCache(){

    }

    public static ReviewSyncCache getInstance(){
        return instance;
    }

    /**
     * Joins record IDs with commas in list order and cuts the trailing comma. Example: IDs 3 and 7
     * give "3,7"; a null or empty list gives "".
     */
    public static String ids(List<ReviewSyncData> reviewSyncDatas) {
        String ids = "";
        if (reviewSyncDatas != null && !reviewSyncDatas.isEmpty()) {
            StringBuilder sb = new StringBuilder("");
            for (ReviewSyncData reviewSyncData : reviewSyncDatas) {
                sb.append(reviewSyncData.getId()).append(",");
            }
            ids = sb.substring(0, sb.length() - 1);
        }
        return ids;
    }

    /**
     * Joins statuses the same way. Example: statuses 1, 4 and 2 give "1,0,2".
     */
    public static String statuses(List<ReviewSyncData> reviewSyncDatas) {
        String statuses = "";
        if (reviewSyncDatas != null && !reviewSyncDatas.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (ReviewSyncData reviewSyncData : reviewSyncDatas) {
                int status = reviewSyncData.getReviewStatus();
                // status 4 is reported as 0
                if(status == 4){
                    status = 0;
                }
                sb.append(status).append(",");
            }
            statuses = sb.substring(0, sb.length() - 1);
        }
        return statuses;
    }

    /**
     * Joins getRentention values in list order, so for the same list each position matches the one
     * in ids and statuses; null or empty gives "".
     */
    public static String retentions(List<ReviewSyncData> reviewSyncDatas) {
        String retentions = "";
        if (reviewSyncDatas != null && !reviewSyncDatas.isEmpty()) {
            StringBuilder sb = new StringBuilder("");
            for (ReviewSyncData reviewSyncData : reviewSyncDatas) {
                sb.append(reviewSyncData.getRentention()).append(",");
            }
            retentions = sb.substring(0, sb.length() - 1);
        }

        return retentions;
    }

    /**
     * Sums deltaSeconds as a long and returns it in decimal. Example: 30 and 45 give "75"; a null
     * or empty list gives "0".
     */
    public static String totalDeltaSeconds(List<ReviewSyncData> reviewSyncDatas) {
        String totalDeltaSeconds = "0";
        if (reviewSyncDatas != null && !reviewSyncDatas.isEmpty()) {
            long ds = 0;
            for (ReviewSyncData reviewSyncData : reviewSyncDatas) {
                ds += reviewSyncData.getDeltaSeconds();
            }
            totalDeltaSeconds = ds + "";
        }

        return totalDeltaSeconds;
    }

    /**
     * Any map it returns is non-null: blank text, one of the three caught parse errors, or a null
     * result from the parser all give an empty map. Unlike CacheReader it leaves the file in
     * place, and the next save overwrites it.
     */
    private static Map<Long, ReviewSyncData> parseMap(String json, String fullFileName) {
        Map<Long, ReviewSyncData> ret = new HashMap<>();

        if (!StringUtils.isBlank(json)) {
            try {
                ret = Model.fromJsonToMap(json, new TypeToken<Map<Long, ReviewSyncData>>() {
                }.getType());

            } catch (JsonSyntaxException
                    | IllegalStateException
                    | NumberFormatException ex) {
                // unreadable content is treated as an empty map
            }
        }

        return (ret == null) ? new HashMap<Long, ReviewSyncData>() : ret;
    }

    /**
     * A null record is ignored. Example: the stored record 12 has deltaSeconds 30 and the new
     * record 12 has 20, so the new record's deltaSeconds is set to 50 on the caller's object and
     * it replaces the stored one. All other fields then come from the new record. With no file or
     * unreadable content, the file is written holding only this record.
     */
    public synchronized void save(long learningId, ReviewSyncData reviewSyncData) {
        if (reviewSyncData == null) {
            return;
        }

        Map<Long, ReviewSyncData> map = new HashMap<>();
        if (!StoragePaths.hasSyncDataFile(learningId)) {
            map.put(reviewSyncData.getId(), reviewSyncData);
        } else {
            String fullFileName = StoragePaths.syncDataFilePath(learningId);

            String json = FileUtils.readFileToString(fullFileName);
            map = parseMap(json, fullFileName);

            if (map.isEmpty()) {
                map.put(reviewSyncData.getId(), reviewSyncData);
            } else {
                ReviewSyncData preData = map.get(reviewSyncData.getId());
                if(preData != null){
                    long totalDeltaSeconds = preData.getDeltaSeconds() + reviewSyncData.getDeltaSeconds();
                    reviewSyncData.setDeltaSeconds(totalDeltaSeconds);
                }

                map.put(reviewSyncData.getId(), reviewSyncData);
            }
        }

        if(map != null && !map.isEmpty()){
            FileUtils.writeStringToFile(StoragePaths.syncDataFilePath(learningId),
                    Model.toJson(map));
        }
    }

    /**
     * A record is removed only when the stored record with its ID has the same retention and the
     * same status. Example: stored ID 5 with status 2 and given ID 5 with status 3 means the
     * stored record stays. The file is rewritten only if something was removed, and no file or an
     * empty map means no change.
     */
    public synchronized void remove(long learningId, List<ReviewSyncData> reviewSyncDataList) {
        if (reviewSyncDataList == null || reviewSyncDataList.isEmpty()) {
            return;
        }

        Map<Long, ReviewSyncData> map = new HashMap<>();
        if (StoragePaths.hasSyncDataFile(learningId)) {
            String fullFileName = StoragePaths.syncDataFilePath(learningId);

            String json = FileUtils.readFileToString(fullFileName);
            map = parseMap(json, fullFileName);
        }

        if(!map.isEmpty()){
            boolean isRemove = false;
            for(ReviewSyncData reviewSyncData : reviewSyncDataList) {
                ReviewSyncData preData = map.get(reviewSyncData.getId());
                if (preData != null && preData.getRentention() == reviewSyncData.getRentention()
                        && preData.getReviewStatus() == reviewSyncData.getReviewStatus()) {

                    map.remove(reviewSyncData.getId());
                    isRemove = true;
                }
            }

            if(isRemove) {
                FileUtils.writeStringToFile(StoragePaths.syncDataFilePath(learningId),
                        Model.toJson(map));
            }
        }
    }

    /**
     * Values come in HashMap iteration order, not the order they were saved. No file or unreadable
     * content gives an empty list.
     */
    public synchronized List<ReviewSyncData> getAll(long learningId){
        List<ReviewSyncData> dataList = new ArrayList<>();
        Map<Long, ReviewSyncData> map = new HashMap<>();
        if(StoragePaths.hasSyncDataFile(learningId)) {
            String fullFileName = StoragePaths.syncDataFilePath(learningId);

            String json = FileUtils.readFileToString(fullFileName);
            map = parseMap(json, fullFileName);

            dataList.addAll(map.values());
        }

        return dataList;
    }

    /**
     * Removes the whole directory at syncDataPath, not only the data file.
     */
    public synchronized void clear(long learningId){
        FileUtils.deleteDirectory(StoragePaths.syncDataPath(learningId));
    }
}
