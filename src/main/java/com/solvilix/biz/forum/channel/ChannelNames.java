/*
 * Maps a small fixed set of raw channel keys to display names and falls back to the caller's own
 * name for any other key.
 */
package com.solvilix.biz.forum.channel;

/**
 * 频道名称转换映射
 *
 */
public class ChannelNames {

    /** 频道的本地化名称，未匹配时返回 originName **/
    public static String getChannelName(String rawName, String originName) {
        String result;
        // Each comparison puts the literal first, so a null rawName matches no key and returns
        // originName instead of throwing. Matching is exact and case-sensitive.
        if ("uses".equals(rawName)) {
            result = "集思广益";
        } else if ("misc".equals(rawName)) {
            result = "天南海北";
        } else if ("17school".equals(rawName)) {
            result = "英语学苑";
        } else if ("mobile".equals(rawName)) {
            result = "蓝鲸手机版";
        } else if ("read".equals(rawName)) {
            result = "蓝鲸阅读";
        } else if ("quora".equals(rawName)) {
            result = "Quora 翻译";
        } else {
            result = originName;
        }
        return result;
    }
}
