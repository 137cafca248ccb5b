/*
 * Gives the next review step: step 7 wraps to 1, steps 3 and 9 stay at 9, and in mode 1 step 2
 * jumps to 9.
 */
package com.solvilix.sentence.constant;

public class ReviewStepper {
    public static int nextStep(int mode, int step) {
        if ((1 == mode) && (step == 2))
            return 9;
        if ((step == 3) || (step == 9))
            return 9;
        if (step == 7)
            return 1;
        else
            return step + 1;
    }
}
