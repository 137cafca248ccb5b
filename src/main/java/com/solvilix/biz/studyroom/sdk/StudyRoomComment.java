/*
 * Public-field model of a study room comment, marked @Keep so that shrinking leaves its members
 * alone. generate() fills in a placeholder author.
 */
package com.solvilix.biz.studyroom.sdk;

import android.support.annotation.Keep;

import java.util.Random;

@Keep
public class StudyRoomComment {
    public String id;                       //评论id
    public StudyRoomPostSource source;      //评论来源信息
    public StudyRoomUserData user;          //评论者信息
    public String content;                  //评论内容
    public String createdAt;                //评论创建时间
    public String reportUrl;                //举报接口url
    public StudyRoomRepost post;            //转发原文信息
    public StudyRoomUserData replyUser;     //回复评论的User对象

    /**
     * Nickname pool for generate(). The initializer runs for each instance, so every comment holds
     * its own array.
     */
    private String[] mUserNameArray = {
            "Acme Reader", "xxxx", "User003", "Smith John", "Ayanami Rei", "Mr Sakamoto", "The Longest User Name for debug test"
    };

    /**
     * Replaces any existing user with a new StudyRoomUserData. Its nickname is drawn uniformly
     * from the pool and its avatar is one fixed image.
     */
    public void generate() {
        user = new StudyRoomUserData();
        user.nickname = pickString(mUserNameArray);
        user.avatar = "https://static.cdn.example/static/img/icon_head.png";
    }

    private int pickInt(int bias, int bound) {
        return (new Random()).nextInt(bound) + bias;
    }

    /**
     * Builds a new Random on each call. An empty array throws, since nextInt rejects a zero bound.
     */
    private String pickString(String[] array) {
        return array[(new Random()).nextInt(array.length)];
    }
}
