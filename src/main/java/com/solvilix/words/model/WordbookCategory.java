/*
 * A word book category: its id and its title.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

public class WordbookCategory extends Model {

    /**
     * 词书分类ID
     */
    public long id;
    /**
     * 词书分类标题
     */
    public String name;
}
