/*
 * An exercise book entry inside a TrainingBookPage; its exerciseType string selects listen, read
 * or sentence.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import org.apache.commons.lang.StringUtils;

public class TrainingBook extends Model {
    public String exerciseType;
    public String id;
    public String bookId;
    public int exerciseBook;

    /**
     * StringUtils.equals is null-safe, so a null exerciseType makes all three checks return false
     * instead of throwing.
     */
    public boolean isListenBook() {
        return StringUtils.equals(exerciseType, "listen");
    }

    public boolean isReadBook() {
        return StringUtils.equals(exerciseType, "read");
    }

    public boolean isSentenceBook() {
        return StringUtils.equals(exerciseType, "sentence");
    }
}
