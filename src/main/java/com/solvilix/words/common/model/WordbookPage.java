/*
 * Holds a page of wordbook objects along with total and ipp values.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class WordbookPage extends Model {

    public int total;

    public int ipp;

    public List<Wordbook> objects;
}
