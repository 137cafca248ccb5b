/*
 * One page of phrase books with total, page and ipp counts.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class PhraseBookList extends Model{

    public int total;
    public int page;
    public int ipp;
    public List<PhraseBook> objects;
}
