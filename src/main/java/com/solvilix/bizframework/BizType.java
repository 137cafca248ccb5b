package com.solvilix.bizframework;

/**
 * The business modules BizManagerLoader can load.
 */
public enum BizType {
    WORDS,
    TEST_PREPARE_EXAM_PLAN
}
