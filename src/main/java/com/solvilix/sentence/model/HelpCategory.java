/*
 * Help category with its name, slug and list of help article summaries; the nested Article is an
 * inner class, distinct from the model Article.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;

public class HelpCategory extends Model {

    public class Article extends Model {
        public long id;
        public String title;
        public String slug;
        public long categoryId;
        public boolean isInUse;
    }

    public long id;
    public String name;
    public String slug;
    public ArrayList<Article> articles;
}
