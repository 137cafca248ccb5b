package com.solvilix.biz.log;

import android.util.Log;

/** Logs a user event of a screen (screen, event, label) to the device log. */
public class EventLogger {

    public static void log(String screen, String event, String label) {
        Log.i("EventLogger", screen + " " + event + " " + label);
    }
}
