/*
 * Mutable holder for a learning-state string, normally one of the two constants below; nothing
 * here restricts the value to them, and @Keep protects the class from code shrinking.
 */
package com.solvilix.words.bizmodel;

import android.support.annotation.Keep;

@Keep
public class LearnStatus {

    public static final String STATUS_LEARNING = "STATUS_LEARNING";

    public static final String STATUS_LEARN_COMPLETE = "STATUS_LEARN_COMPLETE";

    private String learnStatus;

    public LearnStatus(String learnStatus) {
        this.learnStatus = learnStatus;
    }

    public String getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(String learnStatus) {
        this.learnStatus = learnStatus;
    }
}
