/*
 * Routes study-room URL paths to StudyRoomService. The bare study-room path opens the room, post
 * paths open a detail screen, and tag paths open a tag screen, each with the id cut from the
 * matched text. Patterns are tried in order (room, posts, mobile posts, tags, mobile tags) and the
 * first match wins. The service is looked up before any matching.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StudyroomHandler extends PathUrlHandler {

    /**
     * Anchored, so only a path ending in "/studyroom" opens the room, and deeper paths fall
     * through to the other patterns.
     */
    private static final Pattern studyroomPattern = Pattern.compile("/studyroom$");
    /**
     * \w+ stops at the first non-word character, so "/studyroom/posts/ab-c" yields the id "ab".
     */
    private static final Pattern postPattern = Pattern.compile("/studyroom/posts/\\w+");
    private static final Pattern mobilePostPattern = Pattern.compile("/studyroom/mobile/posts/\\w+");
    private static final Pattern tagPattern = Pattern.compile("/studyroom/tags/\\w+");
    private static final Pattern mobileTagPattern = Pattern.compile("/studyroom/mobile/tags/\\w+");

    @Override
    public boolean handle(BizActivity bizActivity, String path) {
        boolean handle = false;
        Matcher matcher = studyroomPattern.matcher(path);
        StudyRoomService studyRoomService = ServiceRegistry.getInstance().get(StudyRoomService.class);
        if (matcher.find()) {
            studyRoomService.openStudyRoom(bizActivity);
            handle = true;
        } else {
            matcher = postPattern.matcher(path);
            if (matcher.find()) {
                // matcher.group() is the whole match, such as "/studyroom/posts/abc_1", and isUrl
                // reduces it to "abc_1" for the detail intent.
                String url = isUrl(matcher.group());
                bizActivity.startActivity(studyRoomService.createDetailIntent(bizActivity, url));
                handle = true;
            } else {
                matcher = mobilePostPattern.matcher(path);
                if (matcher.find()) {
                    String url = isUrl(matcher.group());
                    bizActivity.startActivity(studyRoomService.createDetailIntent(bizActivity, url));
                    handle = true;
                } else {
                    matcher = tagPattern.matcher(path);
                    if (matcher.find()) {
                        String url = isUrl(matcher.group());
                        bizActivity.startActivity(studyRoomService.createTagIntent(bizActivity, url));
                        handle = true;
                    } else {
                        matcher = mobileTagPattern.matcher(path);
                        if (matcher.find()) {
                            String url = isUrl(matcher.group());
                            bizActivity.startActivity(studyRoomService.createTagIntent(bizActivity, url));
                            handle = true;
                        }
                    }
                }
            }
        }

        return handle;
    }


    // returns the part after the last '/'
    private static String isUrl(String url) {
        // Without a '/', lastIndexOf gives -1 and the whole string is returned.
        int start = url.lastIndexOf("/");
        return url.substring(start + 1);
    }

}
