/*
 * Thin wrappers over the default greenrobot EventBus instance. They catch any exception from
 * registering, posting, sticky handling or cancelling, print its stack trace and carry on, so
 * these calls don't throw bus errors to callers. isRegistered is the one call left unwrapped.
 */
package com.solvilix.biz.common.utils;

import de.greenrobot.event.EventBus;

public class EventBusUtils {

    public static void register(Object subscriber) {
        try {
            EventBus.getDefault().register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        try {
            EventBus.getDefault().unregister(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postSticky(Object event) {
        try {
            // The bus also keeps sticky events and delivers them to subscribers that register
            // later, until removeSticky drops them.
            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void post(Object event) {
        try {
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeSticky(Object event) {
        try {
            EventBus.getDefault().removeStickyEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelEvent(Object event) {
        try {
            // EventBus allows this only from a subscriber that is handling the event on its
            // posting thread; otherwise it throws, and the exception is swallowed here.
            EventBus.getDefault().cancelEventDelivery(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
