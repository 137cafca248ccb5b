/*
 * Carries a tag selection through the event bus; the list is kept as passed, not copied, so later
 * changes to it show through.
 */
package com.solvilix.bay.biz.studyroom.tagcreate.b;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

public class SelectedTagsEvent extends BizCore {

    private List<StudyRoomTag> tags;

    public SelectedTagsEvent(List<StudyRoomTag> tags) {
        this.tags = tags;
    }

    public List<StudyRoomTag> getTags() {
        return tags;
    }
}
