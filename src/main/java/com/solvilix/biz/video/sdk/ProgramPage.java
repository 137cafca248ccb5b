/*
 * Holds one page of program items for the video module, each with an id, a titleCn string and a
 * list of image URLs.
 */
package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

import java.util.List;

/** A page of video programs. */
@Keep
public class ProgramPage {
    public List<ProgramPageItem> objects;

    @Keep
    public static class ProgramPageItem {
        public String id;
        public String titleCn;
        public List<String> imageUrls;
    }
}
