/*
 * Public-field model of a wordbook owner's id, nickname, username and avatar.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class WordbookOwner extends Model {

    public long id;

    public String nickname;

    public String username;

    public String avatar;
}
