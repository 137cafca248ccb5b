package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/** A category of the help articles, with the titles and slugs of its articles. */
public class HelpCategory extends Model {
    public String name;
    public List<Article> articles;

    public static class Article extends Model {
        public String title;
        public String slug;
    }
}
