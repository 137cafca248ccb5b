/*
 * Builds a sentence key by appending sentence to the audio name, so a1 becomes a1sentence.
 */
package com.solvilix.sentence.util;

public class SentenceKeys {

    public static String toSentenceKey(String audioname) {
        return audioname + "sentence";
    }
}
