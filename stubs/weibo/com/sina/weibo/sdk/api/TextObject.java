// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.TextObject (no registry serves this SDK).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
