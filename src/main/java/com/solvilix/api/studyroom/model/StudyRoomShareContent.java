package com.solvilix.api.studyroom.model;

import com.solvilix.base.http.Model;

/**
 * What a share to the study room posts: its title and text.
 */
public class StudyRoomShareContent extends Model {
    public String title;
    public String content;
}
