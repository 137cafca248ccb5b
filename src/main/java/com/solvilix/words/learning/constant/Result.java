package com.solvilix.words.learning.constant;

/**
 * The outcome of one answer to a word: known (SUCCESS), marked too easy (PASS), not known
 * (FAILURE), or moved on without an answer (NEXT).
 */
public enum Result {
    SUCCESS, PASS, FAILURE, NEXT;

    public static boolean isSuccess(Result result) {
        return result == SUCCESS;
    }

    public static boolean isPass(Result result) {
        return result == PASS;
    }

    public static boolean isSuccessOrPass(Result result) {
        return result == SUCCESS || result == PASS;
    }
}
