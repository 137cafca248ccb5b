/*
 * Declares the post editor actions that PostWritePresenterImpl implements: opening the tag
 * selector, toggling progress, reading mode and tags, submitting blocks, resetting input, and
 * saving or clearing the draft.
 */
package com.solvilix.bay.biz.studyroom.postwrite.contract;

import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;
import com.solvilix.tools.mvp.Marker;

import java.util.List;

public interface PostWriteActions extends Marker {

    void openTagSelector();

    void setProgressVisible(boolean visible);

    int getMode();

    List<StudyRoomTag> getTags();

    void submit(List<MarkdownBlock> blocks);

    void refreshView();

    void restoreDraft(final String title, final String content);

    void clearDraft();

}
