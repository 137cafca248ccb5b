/*
 * One page of vocabulary-book entries, with page size, page number and total count.
 */
package com.solvilix.api.vocabularybook.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class VocabularyList extends Model {
    public int ipp;
    public List<VocabularyInfo> objects;
    public int page;
    public int total;
}
