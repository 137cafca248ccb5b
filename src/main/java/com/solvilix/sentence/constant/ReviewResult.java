/*
 * Lists the three outcomes a review can end with: success, failure and pass.
 */
package com.solvilix.sentence.constant;

public enum ReviewResult {
    SUCCESS,FAILURE,PASS
}
