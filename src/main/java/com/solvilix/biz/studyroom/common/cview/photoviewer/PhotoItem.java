package com.solvilix.biz.studyroom.common.cview.photoviewer;

import java.util.List;

/** One photo of the photo viewer, by its paths (urls). */
public class PhotoItem {

    private final List<String> paths;

    public PhotoItem(List<String> paths) {
        this.paths = paths;
    }

    public List<String> getPaths() {
        return paths;
    }
}
