package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.User;

/** The author shown with a piece of user content. */
public class Author extends Model {
    public long id;
    public String username;
    public String nickname;
    public String avatar;

    /** Takes the stored user's id, names and avatar. */
    public void toAuthor(User user) {
        id = user.userId;
        username = user.username;
        nickname = user.nickname;
        avatar = user.avatar;
    }
}
