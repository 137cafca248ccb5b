/*
 * Converts one learn-record entry from the API into a LearnRecord that holds only its learning id
 * and retention; a null entry maps to null.
 */
package com.solvilix.bay.biz.wordsearching.widget.mapper;

import android.support.annotation.Nullable;

import com.solvilix.bay.biz.words.model.LearnRecord;
import com.solvilix.biz.common.api.LearnRecordApi;

/**
 * 基本记忆数据转换类
 */
public final class LearnRecordMapper {

    @Nullable
    public static LearnRecord toLearnRecord(LearnRecordApi.LearnData data) {
        if (data == null) {
            return null;
        }
        LearnRecord record = new LearnRecord();
        record.setLearningId(data.learningId);
        record.setRetention(data.retention);
        return record;
    }

}
