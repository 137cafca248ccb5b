/*
 * Comment with its text, creation time string and author.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class UserComment extends Model {
    public long id;
    public String content;
    public String create_time;
    public User user;
}
