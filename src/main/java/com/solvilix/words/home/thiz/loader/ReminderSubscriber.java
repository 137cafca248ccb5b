package com.solvilix.words.home.thiz.loader;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.words.push.MiPushHelper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Subscribes the push topics of the check-in reminder channels once each; clear() forgets them
 * when the home's main page goes away.
 */
public class ReminderSubscriber {

    private final Set<String> topics = new LinkedHashSet<>();

    public void subscribe(String topic) {
        if (topics.add(topic)) {
            MiPushHelper.subscribe(AppContextHolder.getContext(), topic);
        }
    }

    public void clear() {
        topics.clear();
    }
}
