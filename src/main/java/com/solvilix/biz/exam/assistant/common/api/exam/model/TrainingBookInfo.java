/*
 * An exercise book summary. Its type string drives both the boolean type checks and the numeric
 * part type.
 */
package com.solvilix.biz.exam.assistant.common.api.exam.model;

import com.solvilix.base.http.Model;

import org.apache.commons.lang.StringUtils;

public class TrainingBookInfo extends Model {

    public long bookId;

    public String title;

    public String description;

    public String coverUrl;

    public String type;

    public boolean isFinished;

    public boolean isListenBook() {
        return StringUtils.equals(type, "listen");
    }

    public boolean isReadBook() {
        return StringUtils.equals(type, "read");
    }

    public boolean isSentenceBook() {
        return StringUtils.equals(type, "sentence");
    }

    /**
     * Maps type to a number: "listen" gives 1, "read" 2, "sentence" 3 and anything else -1.
     * defaultString turns null into "", so a null type returns -1 instead of throwing in the
     * string switch.
     */
    public int getPartType() {
        int partType = -1;
        switch(StringUtils.defaultString(type))
        {
            case "listen":
                partType = 1;
                break;
            case "read":
                partType = 2;
                break;
            case "sentence":
                partType = 3;
                break;
        }
        return partType;
    }
}
