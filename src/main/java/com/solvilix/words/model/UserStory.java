package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * A story with id, title, summary and content, and an inner author holding avatar and username.
 */
public class UserStory extends Model {

    public long id;

    public Author author;

    public String title;

    public String summary;

    public String content;

    public class Author extends Model {

        public String avatar;

        public String username;
    }
}
