/*
 * Model for one comment on an example sentence, returned by SceneExampleApi's fetch, create and
 * update calls; the author is held in the nested User model.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * 例句评论
 */
public class SceneExampleComment extends Model {
    public String id; // 留言ID
    public String content;  // 留言内容
    /**
     * Timestamp kept as the raw server string; nothing here parses it.
     */
    public String createdAt;
    public User user;
    public int numVoteUp; // 赞同数
    public boolean isVotedUp; // 当前用户是否赞同

    public boolean isVotedDown; // 当前用户是否吐槽
    public String reportUrl;   // 举报连接

    public static class User extends Model {
        public String id; // user id
        public String username;
        public String nickname;
        public String avatar;
    }
}
