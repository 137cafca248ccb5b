/*
 * Routes video URLs to screens from VideoSdkService. Three native-app forms (academy section,
 * lecture and plain video) carry a query string that is parsed and URL-decoded before a player,
 * review or playlist intent is built. Three web path forms open a program player or the video-word
 * review screen. Once a native-app pattern matches, handleUrl returns true even if the query lacks
 * the needed keys.
 */
package com.solvilix.biz.web.handler2;

import android.app.Activity;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.video.sdk.VideoSdkService;
import com.solvilix.biz.web.util.WebHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微课相关处理
 */
public class VideoHandler extends UrlHandler {

    /**
     * Each native-app pattern captures everything after '?', so ".../video/lecture?id=7&url=a"
     * gives "id=7&url=a" for WebHelper.parseQuery.
     */
    private final Pattern academySectionPattern = Pattern.compile("solvilix.native.app://video/academy_section\\?(.+)");
    private final Pattern lecturePattern = Pattern.compile("solvilix.native.app://video/lecture\\?(.+)");
    /**
     * Requires '?' directly after "video", so the academy_section and lecture addresses never
     * match here.
     */
    private final Pattern videoPattern = Pattern.compile("solvilix.native.app://video\\?(.+)");
    /**
     * The group is greedy: "/bdc/mobile/programs/42/" gives "42", but "/bdc/mobile/programs/42/x/"
     * gives "42/x".
     */
    private final Pattern programPattern = Pattern.compile("/bdc/mobile/programs/(.*)/");
    private final Pattern videowordPattern = Pattern.compile("/bdc/videoword");
    private final Pattern videowordProgramsPattern = Pattern.compile("/bdc/videoword/programs");

    @Override
    public boolean handleUrl(BizActivity activity, String url) {
        boolean handled = true;
        Matcher matcher = academySectionPattern.matcher(url);
        if (matcher.find()) {
            openAcademySection(activity, matcher.group(1));
        } else if ((matcher = lecturePattern.matcher(url)).find()) {
            openLecture(activity, matcher.group(1));
        } else if ((matcher = videoPattern.matcher(url)).find()) {
            openVideo(activity, matcher.group(1));
        } else {
            VideoSdkService videoService = ServiceRegistry.getInstance().get(VideoSdkService.class);
            Matcher m = programPattern.matcher(url);
            if (m.find()) {
                activity.startActivity(videoService.newPlayerIntent(activity, m.group(1)));
            } else if (videowordProgramsPattern.matcher(url).find()) {
                activity.startActivity(videoService.newReviewIntent(activity, "/programs"));
            } else if (videowordPattern.matcher(url).find()) {
                activity.startActivity(videoService.newReviewIntent(activity, ""));
            } else {
                handled = false;
            }
        }
        return handled;
    }

    private void openLecture(final BizActivity activity, String text) {
        Map<String, List<String>> paramMap = WebHelper.parseQuery(text);
        // Both keys are required; without them nothing opens, though handleUrl still reports the
        // URL as handled.
        if (paramMap.containsKey("id") && paramMap.containsKey("url")) {
            // Only the first id value is used when the key repeats.
            String id = paramMap.get("id").get(0);
            List<String> vocabs = paramMap.get("url");

            for (int i = 0; i < vocabs.size(); i++) {
                try {
                    // Each url value is decoded in place, so "a%20b" becomes "a b" and "+" becomes
                    // a space.
                    vocabs.set(i, URLDecoder.decode(vocabs.get(i), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            VideoSdkService intentFactory = ServiceRegistry.getInstance().get(VideoSdkService.class);
            // vocabs now holds the decoded values, because set replaced them in the list returned
            // by parseQuery.
            activity.startActivity(intentFactory.newReviewIntentWithVocab(activity, id, vocabs));
        }
    }

    private void openAcademySection(final Activity activity, String text) {
        Map<String, List<String>> paramMap = WebHelper.parseQuery(text);
        if (paramMap.containsKey("id") && paramMap.containsKey("url")) {
            String id = paramMap.get("id").get(0);
            List<String> vocabs = paramMap.get("url");

            for (int i = 0; i < vocabs.size(); i++) {
                try {
                    vocabs.set(i, URLDecoder.decode(vocabs.get(i), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            VideoSdkService intentFactory = ServiceRegistry.getInstance().get(VideoSdkService.class);
            // Parsing matches openLecture, but the result is a player intent rather than a review
            // intent.
            activity.startActivity(intentFactory.newPlayerIntentWithVocab(activity, id, vocabs));
        }
    }

    private void openVideo(Activity activity, String text) {
        Map<String, List<String>> paramMap = WebHelper.parseQuery(text);
        // Only the url key is needed here, and the decoded list becomes the playlist in its
        // original order.
        if (paramMap.containsKey("url")) {
            List<String> videos = paramMap.get("url");

            for (int i = 0; i < videos.size(); i++) {
                try {
                    videos.set(i, URLDecoder.decode(videos.get(i), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            VideoSdkService videoService = ServiceRegistry.getInstance().get(VideoSdkService.class);
            activity.startActivity(videoService.newPlaylistIntent(activity, videos));
        }
    }
}
