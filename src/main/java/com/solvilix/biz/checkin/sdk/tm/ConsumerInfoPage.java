/*
 * Holds one page of consumer entries with paging counts, and finds the entry whose name matches a
 * fixed constant.
 */
package com.solvilix.biz.checkin.sdk.tm;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.List;

@Keep
public class ConsumerInfoPage {

    private static final String NAME_TIME_MACHINE = "checkin_makeup";

    public int total;

    public int ipp;

    public int page;

    public List<ConsumerInfo> objects;

    @Keep
    public static class ConsumerInfo {

        public String name;

        public String consumerApi;
    }

    /**
     * Returns the first entry in objects whose name equals NAME_TIME_MACHINE. It returns null when
     * objects is null or empty, or when no entry matches. TextUtils.equals treats two nulls as
     * equal and one null as unequal, so an entry with a null name never matches.
     */
    public ConsumerInfo getTimeMachineConsumerInfo() {
        if (objects == null || objects.isEmpty()) {
            return null;
        }

        for (ConsumerInfo consumerInfo : objects) {
            if (TextUtils.equals(NAME_TIME_MACHINE, consumerInfo.name)) {
                return consumerInfo;
            }
        }
        return null;
    }
}
