/*
 * Maps an app package name to a channel label by exact string match. The news and reader packages
 * both map to "read", and a null or unrecognized package leaves the channel empty.
 */
package com.solvilix.biz.common.constant;

public class AppChannel {

    public static String channelOf(String pkg) {
        String channel = "";
        if ("com.solvilix.words".equals(pkg)) {
            channel = "bdc";
        } else if ("com.solvilix.news".equals(pkg)) {
            channel = "read";
        } else if ("com.solvilix.listen".equals(pkg)) {
            channel = "listen";
        } else if ("com.solvilix.sentence".equals(pkg)) {
            channel = "sentence";
        } else if ("com.solvilix.reader".equals(pkg)) {
            channel = "read";
        } else if ("com.solvilix.speak".equals(pkg)) {
            channel = "speak";
        }
        return channel;
    }

}
