/*
 * Article summary within a book: id, title, sentence count, owning book id, added flag and status
 * code.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class Article extends Model {
    public long articleId;
    public String articleTitle;
    public int sentenceCount;
    public long bookId;
    public boolean isAdded;
    public int status;
}
