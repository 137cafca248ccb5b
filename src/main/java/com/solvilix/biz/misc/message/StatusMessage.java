/*
 * Pairs a state number with a code number, both set at construction; each isStateXCodeY method
 * tests for one exact pair, such as state 2 with code 4.
 */
package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * description:存状态信息
 */
public class StatusMessage extends BizCore {
    /**
     * Both fields are public and can be reassigned, so each predicate reflects their current
     * values.
     */
    public int state;
    public int code;

    public StatusMessage(int state, int code) {
        this.state = state;
        this.code = code;
    }

    public boolean isState2Code5() {
        return state == 2 && code == 5;
    }

    public boolean isState2Code4() {
        return state == 2 && code == 4;
    }

    public boolean isState3Code5() {
        return state == 3 && code == 5;
    }

    public boolean isState3Code4() {
        return state == 3 && code == 4;
    }

    public boolean isState1Code5() {
        return state == 1 && code == 5;
    }

    public boolean isState1Code4() {
        return state == 1 && code == 4;
    }
}
