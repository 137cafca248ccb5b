/*
 * Holds the URL of a voice reminder sound as a single string.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class VoiceReminderSound {
    public String voiceUrl;
}
