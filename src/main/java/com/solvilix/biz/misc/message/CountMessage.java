/*
 * Carries one integer count fixed at construction; the class also exposes two public static kind
 * numbers, 2 and 3.
 */
package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * description:存数字信息
 */
public class CountMessage extends BizCore {

    public static int KIND_TWO = 2;
    public static int KIND_THREE = 3;
    private int count = 0;

    public CountMessage(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
