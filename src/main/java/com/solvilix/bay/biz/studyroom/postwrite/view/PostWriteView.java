package com.solvilix.bay.biz.studyroom.postwrite.view;

import com.solvilix.bay.biz.studyroom.postwrite.contract.PostWriteActions;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

/**
 * The post writer's screen: a title, the content (markdown blocks), the tags and, for a repost,
 * the original post. Its actions go to the presenter's PostWriteActions.
 */
public interface PostWriteView extends SBMvpViewContract<PostWriteActions> {

    void attach();

    void detach();

    String getTitle();

    void setTitle(String title);

    /** The content as markdown. */
    String getContent();

    /** A draft's blocks. */
    void setContentBlocks(List<MarkdownBlock> blocks);

    /** An existing post's blocks. */
    void setBlocks(List<MarkdownBlock> blocks);

    /** The post a repost is about. */
    void setPost(StudyRoomPost post);

    void notifyContentChanged();

    void setProgressVisible(boolean visible);

    /** Whether the back press was taken, to ask about the edited text. */
    boolean isEdited();

    void showTagSelector(List<StudyRoomTag> tags);

    void resetInput();

    void finish();
}
