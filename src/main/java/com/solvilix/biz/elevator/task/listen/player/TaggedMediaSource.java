/*
 * Wraps a MediaRequest, forwarding its URLs, subtitle and path, and carries an extra tag object so
 * a player's current request can be mapped back to caller-side state.
 */
package com.solvilix.biz.elevator.task.listen.player;

import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.widget.subtitle.CueList;

import java.util.List;

public class TaggedMediaSource extends MediaRequest {

    private Object tag;
    private MediaRequest source;

    public TaggedMediaSource(Object tag, MediaRequest source) {
        this.tag = tag;
        this.source = source;
    }

    @Override
    public List<String> getUrls() {
        return source.getUrls();
    }

    @Override
    public CueList getSubtitle() {
        return source.getSubtitle();
    }

    @Override
    public String getPath() {
        return source.getPath();
    }

    public Object getTag() {
        return tag;
    }
}
