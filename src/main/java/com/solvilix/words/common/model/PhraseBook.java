/*
 * A phrase book with an id, title, phrase count and cover image URLs.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class PhraseBook extends Model {

    public String id;
    public long phraseNum;
    public String title;
    public List<String> coverUrls;
}
