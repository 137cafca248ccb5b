/*
 * Describes one media item to play: a list of candidate URLs, optional parsed subtitles, and an
 * optional target path and file name. Builder collects URLs, an asset name, a local file path,
 * subtitle text and a directory and file name pair. build turns the asset and the file into URLs
 * and puts them first, then appends the added URLs, dropping empty ones and duplicates.
 */
package com.solvilix.tools.media;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

import com.solvilix.tools.media.annotaions.Unique;
import com.solvilix.tools.media.widget.subtitle.CueList;
import com.solvilix.tools.media.widget.subtitle.SrtParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaRequest {

    /**
     * Order follows build: the asset URL first, then the local file URL, then the added URLs.
     */
    private List<String> urls = new ArrayList<>();
    private CueList subtitle;
    /**
     * Set only when both a directory and a file name were given; otherwise it stays null.
     */
    private String path;
    private String fileName;


    public List<String> getUrls() {
        return urls;
    }

    public CueList getSubtitle() {
        return subtitle;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public static class Builder {
        private String fileName;
        private CueList subtitle;
        private List<String> urls = new ArrayList<>();
        private String assetName;
        private String directory;
        private String filePath;


        public Builder addUrls(List<String> urls) {
            this.urls.addAll(urls);
            return this;
        }

        public Builder addUrl(String url) {
            this.urls.add(url);
            return this;
        }

        public Builder setSubtitleText(String subtitleText) {
            return setSubtitle(subtitleText, null);
        }

        public Builder setSubtitle(String subtitleText, List<String> highLights) {
            return setSubtitle(subtitleText, highLights, Color.parseColor("#00ffbc"));
        }


        /**
         * Replaces any earlier subtitle; null or empty text clears it rather than keeping the
         * previous one.
         */
        public Builder setSubtitle(String subtitleText, List<String> highLights, @ColorInt int highLightColor) {
            this.subtitle = null;
            if (!TextUtils.isEmpty(subtitleText)) {
                this.subtitle = SrtParser.parseSrt(subtitleText, highLights, highLightColor);

            }
            return this;
        }

        public Builder setAssetName(String assetName) {
            this.assetName = assetName;
            return this;
        }


        /**
         * Only the absolute path is kept; whether the file exists is checked later, in build.
         */
        public Builder setFile(File file) {
            return setFilePath(file.getAbsolutePath());
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setLocation(@Unique String directory, @Unique String fileName) {
            this.directory = directory;
            this.fileName = fileName;
            return this;
        }

        public MediaRequest build() {
            MediaRequest request = new MediaRequest();
            request.subtitle = this.subtitle;
            request.fileName = this.fileName;
            // Both parts are needed: a directory set without a file name leaves path null, while
            // fileName is still copied.
            if (!TextUtils.isEmpty(directory) && !TextUtils.isEmpty(fileName)) {
                request.path = new File(directory, fileName).getAbsolutePath();
            }
            if (!TextUtils.isEmpty(assetName)) {
                Uri uri = Uri.parse("file:///android_asset/" + assetName);
                request.urls.add(uri.toString());
            }
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // A path that does not exist, or that names a directory, adds no URL.
                if (file.exists() && file.isFile()) {
                    request.urls.add(Uri.fromFile(file).toString());
                }
            }
            // Added URLs are deduplicated among themselves in their first-seen order: for example,
            // a, an empty string, a, b adds only a and b.
            Set<String> set = new HashSet<>();
            for (String url : this.urls) {
                if (TextUtils.isEmpty(url) || set.contains(url)) {
                    continue;
                }
                request.urls.add(url);
                set.add(url);
            }
            return request;
        }
    }

}
