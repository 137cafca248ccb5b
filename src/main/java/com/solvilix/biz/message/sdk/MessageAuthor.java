package com.solvilix.biz.message.sdk;

import com.solvilix.base.http.Model;
import com.solvilix.biz.model.User;

/** The other side of a short message, or the author of a reply. */
public class MessageAuthor extends Model {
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
