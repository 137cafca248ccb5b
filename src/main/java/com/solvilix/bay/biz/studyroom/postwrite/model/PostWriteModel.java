/*
 * Declares the post writer's model. It covers draft fields kept between sessions, a snapshot
 * written to an activity bundle and read back as SavedState, and Observables to fetch, publish,
 * update and repost posts. saveDraft and readState work on the same bundle. The restore and clear
 * methods write and remove one draft field each.
 */
package com.solvilix.bay.biz.studyroom.postwrite.model;

import android.os.Bundle;

import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

import rx.Observable;

/**
 * The post writer's data: the local draft (title, markdown content, tags, draft id), the state
 * saved in an activity bundle, and the post requests.
 */
public interface PostWriteModel extends UserMvpModel {

    /**
     * Holder of what readState pulls out of a bundle. Its fields are public and have no checks.
     */
    class SavedState {
        public String title;
        public String content;
        public List<StudyRoomTag> tags;
        public String draftId;
    }

    /**
     * Writes the four values into outState so that readState can read them back after the activity
     * is recreated.
     */
    void saveDraft(Bundle outState, String title, String content, List<StudyRoomTag> tags, String draftId);

    SavedState readState(Bundle savedInstanceState);

    String loadDraftContent(String key);

    /**
     * Gives the stored tags of the draft.
     */
    List<StudyRoomTag> loadDraftTags(String key);

    String getDraftTitle();

    String getDraftId();

    void restoreTitle(String key, String title);

    void restoreTags(String key, List<StudyRoomTag> tags);

    void restoreContent(String content);

    void restoreDraftId(String draftId);

    void clearTitle(String key);

    void clearContent(String key);

    void clearTags();

    void clearDraftId();

    /**
     * Loads an existing post by id.
     */
    Observable<StudyRoomPostContent> fetchPostContent(String id);

    Observable<StudyRoomPostContent> publishPost(String title, List<MarkdownBlock> blocks, List<String> tagIds);

    /**
     * Publishes a new post from a title, markdown blocks and tag ids, with the draft's id passed
     * along.
     */
    Observable<StudyRoomPostContent> publishPostWithDraft(String title, List<MarkdownBlock> blocks, List<String> tagIds, String draftId);

    /**
     * Sends a new title, blocks and tag ids for the existing post with this id.
     */
    Observable<StudyRoomPostContent> updatePost(String id, String title, List<MarkdownBlock> blocks, List<String> tagIds);

    /** Reposts the post with the blocks as the repost's words. */
    Observable<StudyRoomPostContent> editPost(String postId, List<MarkdownBlock> blocks, List<String> tagIds);
}
