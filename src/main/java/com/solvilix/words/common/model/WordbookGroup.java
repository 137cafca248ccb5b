/*
 * Names a group and lists its categories, each with an id and a name; the list starts empty.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.ArrayList;
import java.util.List;

public class WordbookGroup extends Model {

    public String group;

    public static class Category extends Model {
        public long id;

        public String name;
    }

    public List<Category> categories = new ArrayList<>();
}
