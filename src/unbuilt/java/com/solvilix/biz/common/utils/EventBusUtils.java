package com.solvilix.biz.common.utils;

import de.greenrobot.event.EventBus;

public class EventBusUtils {

    /**
     * Every call except isRegistered catches exceptions and only prints them.
     */
    public static void register(Object subscriber) {
        try {
            EventBus.getDefault().a(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        try {
            EventBus.getDefault().b(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postSticky(Object event) {
        try {
            EventBus.getDefault().d(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRegistered(Object subscriber) {
        // Not wrapped, so exceptions from this call reach the caller.
        return EventBus.getDefault().c(subscriber);
    }

    public static void post(Object event) {
        try {
            EventBus.getDefault().e(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeSticky(Object event) {
        try {
            EventBus.getDefault().f(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelEvent(Object event) {
        try {
            EventBus.getDefault().g(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
