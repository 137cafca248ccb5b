/*
 * Public-field model of a wordbook with its owner and word lists; each nested list entry carries
 * its own id, name, description, author name and vocabulary count.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class Wordbook extends Model {

    public long id;

    public String title;

    public String resourceUrl;

    public long numSaves;

    public int weight;

    public String description;

    public String largeCoverUrl;

    public int price;

    public long category;

    public int count;

    public WordbookOwner owner;

    public List<WordbookList> wordlists;

    /**
     * Non-static inner class, so each instance is tied to an enclosing Wordbook.
     */
    public class WordbookList extends Model {

        public long id;

        public String name;

        public String description;

        public String authorName;

        public int numVocabularies;
    }
}
