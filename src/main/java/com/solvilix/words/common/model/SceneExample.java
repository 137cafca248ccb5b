/*
 * Model for one example sentence. It holds the text, translation, source, comment and vote counts,
 * the caller's vote state, highlight ranges and study-room share content. The vocabulary id
 * appears twice: as the String vocabId and as the long vocabularyId.
 */
package com.solvilix.words.common.model;

import com.google.gson.annotations.Expose;
import com.solvilix.api.studyroom.model.StudyRoomShareContent;
import com.solvilix.base.http.Model;

import java.util.List;

public class SceneExample extends Model {

    public String id;
    public String content;
    public String contentCn;
    public String sourceName;
    public String sourceId;
    public int numComment;
    public int numVoteUp;
    public int numVoteDown;
    public boolean isVotedUp;
    public boolean isVotedDown;
    public List<Highlight> highlights;
    public StudyRoomShareContent studyroomShare;

    @Expose
    public String vocab;

    @Expose
    public boolean isUnknown;

    public String vocabId;

    @Expose
    public long vocabularyId;

    public static class Highlight extends Model {
        public int start;
        public int end;
    }
}
