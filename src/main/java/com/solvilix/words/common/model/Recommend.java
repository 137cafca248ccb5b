/*
 * A recommended article with an id, title, summary and content, plus the author's username and
 * avatar.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * desc: 荐文model
 */
public class Recommend extends Model {
    public long id;
    public String content;
    public String title;
    public String summary;
    public Author author;

    public class Author extends Model {
        public String username;
        public String avatar;
    }
}
