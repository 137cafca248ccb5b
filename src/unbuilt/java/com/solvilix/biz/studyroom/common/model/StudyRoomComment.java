/*
 * Comment model carrying the author, the replied-to user, text, time, report URL, quoted post and
 * source. Its generate helper fills in the author with a randomly picked sample nickname and a
 * fixed avatar for display testing.
 */
package com.solvilix.biz.studyroom.common.model;

import com.solvilix.base.http.Model;

import java.util.Random;

public class StudyRoomComment extends Model {

    public String id;
    public StudyRoomUserData user;
    public StudyRoomUserData replyUser;
    public String content;
    public String createdAt;
    public String reportUrl;
    public StudyRoomRepost post;
    public StudyRoomPostSource source;
    /**
     * Fixed set of seven sample nicknames, one of them very long, that generate picks from.
     */
    private String[] mUserNameArray = new String[]{
            "Solvilix",
            "xxxx",
            "User003",
            "Smith John",
            "Ayanami Rei",
            "Mr Sakamoto",
            "The Longest User Name for debug test"
    };

    /**
     * Replaces user with a new object; only nickname and avatar get set, while id and username
     * stay null.
     */
    public void generate() {
        user = new StudyRoomUserData();
        user.nickname = pickString(mUserNameArray);
        user.avatar = "https://static.example/static/img/icon_head.png";
    }

    private int pickInt(int begin, int end) {
        return new Random().nextInt(end) + begin;
    }

    /**
     * Picks an index uniformly from 0 to length minus 1, using a fresh Random on each call; with
     * the seven names, nextInt(7) returns 0 to 6.
     */
    private String pickString(String[] stringArray) {
        return stringArray[new Random().nextInt(stringArray.length)];
    }
}
