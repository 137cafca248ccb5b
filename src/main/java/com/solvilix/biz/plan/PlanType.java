/*
 * Holds the string keys for the sentence, reading and listening plans, and each key's value is its
 * plan's lowercase name.
 */
package com.solvilix.biz.plan;

public class PlanType {

    public static String SENTENCE = "sentence";
    public static String READ = "read";
    public static String LISTEN = "listen";
}
