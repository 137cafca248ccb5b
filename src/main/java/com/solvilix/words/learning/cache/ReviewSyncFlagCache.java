/*
 * Holds review sync records in a JSON map from record ID to record, one file per learning ID and
 * isExam flag, with the path chosen by StoragePaths. save merges a record and adds its
 * deltaSeconds to any stored record with the same ID, remove drops records whose retention and
 * status still match, and getAll returns the values. Every method that touches the file is
 * synchronized on the single instance, so each read-modify-write runs alone.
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

public class ReviewSyncFlagCache {

    private static ReviewSyncFlagCache instance = new ReviewSyncFlagCache();

    private ReviewSyncFlagCache(){

    }

    public static ReviewSyncFlagCache getInstance(){
        return instance;
    }

    /**
     * Any map it returns is non-null: blank text, one of the three caught parse errors or a null
     * parse result give an empty map. The file is not deleted, and the next save overwrites it.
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
     * A null record is ignored. If a record with the same ID is stored, the incoming record's
     * deltaSeconds becomes the sum of both (for example 40 plus 15 gives 55), which changes the
     * caller's object, and then it replaces the stored record. With no file or unreadable content,
     * the file is written with only this record.
     */
    public synchronized void save(long learningId, ReviewSyncData reviewSyncData, boolean isExam) {
        if (reviewSyncData == null) {
            return;
        }

        Map<Long, ReviewSyncData> map = new HashMap<>();
        if (!StoragePaths.hasSyncTestSet(learningId, isExam)) {
            map.put(reviewSyncData.getId(), reviewSyncData);
        } else {
            String fullFileName = StoragePaths.syncTestSetPath(learningId, isExam);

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
            FileUtils.writeStringToFile(StoragePaths.syncTestSetPath(learningId, isExam),
                    Model.toJson(map));
        }
    }

    /**
     * A record leaves the map only when the stored one with its ID matches in both retention and
     * status; otherwise the stored record stays. The file is rewritten only after at least one
     * removal, and a missing or empty map changes nothing.
     */
    public synchronized void remove(long learningId, List<ReviewSyncData> reviewSyncDataList, boolean isExam) {
        if (reviewSyncDataList == null || reviewSyncDataList.isEmpty()) {
            return;
        }

        Map<Long, ReviewSyncData> map = new HashMap<>();
        if (StoragePaths.hasSyncTestSet(learningId, isExam)) {
            String fullFileName = StoragePaths.syncTestSetPath(learningId, isExam);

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
                FileUtils.writeStringToFile(StoragePaths.syncTestSetPath(learningId, isExam),
                        Model.toJson(map));
            }
        }
    }

    /**
     * Returns the stored values in HashMap order; no file or unreadable content gives an empty
     * list.
     */
    public synchronized List<ReviewSyncData> getAll(long learningId, boolean isExam){
        List<ReviewSyncData> dataList = new ArrayList<>();
        Map<Long, ReviewSyncData> map = new HashMap<>();
        if(StoragePaths.hasSyncTestSet(learningId, isExam)) {
            String fullFileName = StoragePaths.syncTestSetPath(learningId, isExam);

            String json = FileUtils.readFileToString(fullFileName);
            map = parseMap(json, fullFileName);

            dataList.addAll(map.values());
        }

        return dataList;
    }
}
