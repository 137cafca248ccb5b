/*
 * Turns an action outcome into an integer result code; the item type, study options and forceVague
 * flag refine it only for outcomes 0 and 3.
 */
package com.solvilix.words.learning.utils;

import com.solvilix.words.common.model.StudyOptions;

public class ResultCodeCalculator {

    public static int computeResultCode(int itemType, int actionResultType, StudyOptions options, boolean forceVague) {
        // 4 is what outcome 0 yields when options is null or when none of its branches matches.
        int resultCode = 4;
        switch (actionResultType) {
            case 1:
                resultCode = 6;
                break;
            case 0:
                if (options != null) {
                    // The branches are tried in order, so an enabled type-3 item gets 3 even with
                    // zero reviews and a zero limit. For example, type 1 with 5 reviews, limit 2
                    // and forceVague gives 11, while limit 3 leaves 4.
                    if (itemType == 3 && options.isEnabled()) {
                        resultCode = 3;
                    } else if (options.getReviewedCount() == 0 && options.getDailyLimit() == 0) {
                        resultCode = 10;
                    } else if (itemType == 2 && options.isEnabled() && options.getReviewedCount() >= 3) {
                        resultCode = 5;
                    } else if (itemType == 1 && options.getReviewedCount() >= 3 && options.getDailyLimit() != 3 && forceVague) {
                        resultCode = 11;
                    }
                }
                break;
            case -1:
                resultCode = 9;
                break;
            case 2:
                resultCode = 2;
                break;
            case 3:
                if (itemType == 3) {
                    resultCode = 8;
                } else {
                    resultCode = 7;
                }
                break;
            default:
                resultCode = 0;
                break;
        }
        return resultCode;
    }
}
