/*
 * Keeps a post draft for the current user in shared preferences and turns the writer's blocks into
 * markdown for the study room's API. Each draft field is stored under its own preference key,
 * built from the field name and the user id, so users of one device keep separate drafts. The
 * bundle methods use the bare field names instead. Tags are stored as JSON in both places. A new
 * post goes to the room given at construction, if there is one.
 */
package com.solvilix.bay.biz.studyroom.postwrite.model.impl;

import android.os.Bundle;

import com.solvilix.base.http.Model;
import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.postwrite.model.PostWriteModel;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownConverter;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * The post writer's draft, kept per user in the preferences (and in the activity's bundle across a
 * restart), and its post requests through the study room's API. A new post goes to the room it was
 * opened for, if any.
 */
public class StudyRoomPostWriteModelImpl extends SBMvpModel implements PostWriteModel {

    /**
     * These field names are the bare bundle keys and also the middle part of each preference key.
     */
    private static final String TITLE = "title", CONTENT = "content", TAGS = "tags", DRAFT_ID = "draft_id";

    /**
     * Room for new posts, or null when the writer was opened without one. It is fixed for the
     * model's life.
     */
    private final String roomId;

    public StudyRoomPostWriteModelImpl(String roomId) {
        this.roomId = roomId;
    }

    /**
     * For example, the name "title" for user 42 gives studyroom_post_draft_title_42. The user id
     * is read on each call, so a change of user switches to that user's entries.
     */
    private String key(String name) {
        return "studyroom_post_draft_" + name + "_" + UserStore.getUserIdOrEmpty(context);
    }

    /**
     * A missing entry reads as "", so a field that was never saved comes back non-null.
     */
    private String get(String name) {
        return SpUtils.getString(context, key(name), "");
    }

    private void put(String name, String value) {
        SpUtils.putString(context, key(name), value);
    }

    /**
     * Parses stored JSON back into tags. Null or empty input, or a null result from the parser,
     * gives a new empty list, so callers can loop over the result without a null check.
     */
    private static List<StudyRoomTag> tags(String json) {
        List<StudyRoomTag> tags = json == null || json.isEmpty() ? null : Model.fromJsonToList(json, StudyRoomTag.class);
        return tags == null ? new ArrayList<StudyRoomTag>() : tags;
    }

    @Override
    public void saveDraft(Bundle outState, String title, String content, List<StudyRoomTag> tags, String draftId) {
        outState.putString(TITLE, title);
        outState.putString(CONTENT, content);
        // Tags go into the bundle as a JSON string, and tags() parses them back in readState.
        outState.putString(TAGS, Model.toJson(tags));
        outState.putString(DRAFT_ID, draftId);
    }

    @Override
    public SavedState readState(Bundle savedInstanceState) {
        SavedState state = new SavedState();
        state.title = savedInstanceState.getString(TITLE);
        // Content defaults to "" when it is absent, but title and draftId stay null.
        state.content = savedInstanceState.getString(CONTENT, "");
        // A missing TAGS entry becomes an empty list through tags().
        state.tags = tags(savedInstanceState.getString(TAGS));
        state.draftId = savedInstanceState.getString(DRAFT_ID);
        return state;
    }

    @Override
    public String loadDraftContent(String key) {
        // Looks up the current user's preference entry, whose key is built by key().
        return get(CONTENT);
    }

    @Override
    public List<StudyRoomTag> loadDraftTags(String key) {
        return tags(get(TAGS));
    }

    @Override
    public String getDraftTitle() {
        return get(TITLE);
    }

    @Override
    public String getDraftId() {
        return get(DRAFT_ID);
    }

    @Override
    public void restoreTitle(String key, String title) {
        // Each restore method saves one field to preferences and overwrites any earlier value this
        // user had for it.
        put(TITLE, title);
    }

    @Override
    public void restoreTags(String key, List<StudyRoomTag> tags) {
        // Stored as JSON so that loadDraftTags can parse it back through tags().
        put(TAGS, Model.toJson(tags));
    }

    @Override
    public void restoreContent(String content) {
        put(CONTENT, content);
    }

    @Override
    public void restoreDraftId(String draftId) {
        put(DRAFT_ID, draftId);
    }

    @Override
    public void clearTitle(String key) {
        // Removes only the title entry. The other fields stay until their own clear call.
        SpUtils.remove(context, key(TITLE));
    }

    @Override
    public void clearContent(String key) {
        SpUtils.remove(context, key(CONTENT));
    }

    @Override
    public void clearTags() {
        SpUtils.remove(context, key(TAGS));
    }

    @Override
    public void clearDraftId() {
        SpUtils.remove(context, key(DRAFT_ID));
    }

    @Override
    public Observable<StudyRoomPostContent> fetchPostContent(String id) {
        return StudyRoomApi.getInstance(context).getPostContent(id);
    }

    @Override
    public Observable<StudyRoomPostContent> publishPost(String title, List<MarkdownBlock> blocks, List<String> tagIds) {
        String content = MarkdownConverter.toMarkdown(blocks);
        // A non-null roomId sends the post to that room. Otherwise the post is created outside any
        // room.
        if (roomId != null) {
            // Both branches pass the same markdown, converted once above, and a new empty list of
            // maps as the third argument.
            return StudyRoomApi.getInstance(context).createPostInRoom(title, content, new ArrayList<HashMap<String, Object>>(), tagIds, roomId);
        }
        return StudyRoomApi.getInstance(context).createPost(title, content, new ArrayList<HashMap<String, Object>>(), tagIds);
    }

    @Override
    public Observable<StudyRoomPostContent> publishPostWithDraft(String title, List<MarkdownBlock> blocks, List<String> tagIds, String draftId) {
        // Publishes exactly as publishPost does, including the choice of room.
        return publishPost(title, blocks, tagIds);
    }

    @Override
    public Observable<StudyRoomPostContent> updatePost(String id, String title, List<MarkdownBlock> blocks, List<String> tagIds) {
        // Converts the blocks to markdown in the same way as publishPost, then updates the post by
        // id. No room is involved.
        return StudyRoomApi.getInstance(context).updateExistPost(id, title, MarkdownConverter.toMarkdown(blocks),
                new ArrayList<HashMap<String, Object>>(), tagIds);
    }

    @Override
    public Observable<StudyRoomPostContent> editPost(String postId, List<MarkdownBlock> blocks, List<String> tagIds) {
        // Sends a repost of postId whose text is the blocks' markdown. No title is sent.
        return StudyRoomApi.getInstance(context).createRepost(postId, MarkdownConverter.toMarkdown(blocks), tagIds);
    }
}
