/*
 * Sends speaking-practice URLs to native screens through ACTION_VIEW intents. A user story URL is
 * reopened under a custom scheme, and a lesson URL is rebuilt as a native-app lesson URI from its
 * last path segment.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;
import android.net.Uri;

import com.solvilix.biz.common.BizActivity;

import java.util.regex.Pattern;

public class SpeakStoryHandler extends UrlHandler {

    private static final Pattern storyPattern = Pattern.compile("/speak/mobile/story/user");
    /**
     * Anchored at the end of the full URL, so a lesson URL followed by a query string does not
     * match.
     */
    private static final Pattern lessonPattern = Pattern.compile("/speak/lessons/\\w*$");

    @Override
    public boolean handleUrl(BizActivity bizActivity, String url) {
        boolean handle = true;
        if (storyPattern.matcher(url).find()) {
            Uri uri = Uri.parse(url.replace("http://","shanbayspeak://").replace("https://","shanbayspeak://"));
            bizActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (lessonPattern.matcher(url).find()) {//跳转课程
            String uriString = "solvilix.native.app://speak/lessons/" + Uri.parse(url).getLastPathSegment();
            bizActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)));
        } else {
            handle = false;
        }
        return handle;
    }
}
