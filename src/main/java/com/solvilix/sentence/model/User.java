/*
 * User profile fields: id, user and username strings, nickname and avatar.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class User extends Model {
    public long id;
    public String user;
    public String username;
    public String nickname;
    public String avatar;
}
