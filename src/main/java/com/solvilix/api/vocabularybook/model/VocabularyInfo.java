/*
 * Pairs one word with the list of sources it was saved from.
 */
package com.solvilix.api.vocabularybook.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class VocabularyInfo extends Model {
    public Vocabulary vocabulary;
    public List<Source> objects;
}
