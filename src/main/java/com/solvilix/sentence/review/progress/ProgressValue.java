package com.solvilix.sentence.review.progress;

import com.solvilix.biz.common.BizCore;

/**
 * Holds one int progress value, fixed at construction.
 */
public class ProgressValue extends BizCore {
    private int value;

    public ProgressValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
