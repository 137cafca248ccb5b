/*
 * Result of adding an article: article and book ids, a status flag and a trial flag.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class AddArticleResult extends Model {
    public int articleId;
    public boolean status;
    public boolean isTrial;
    public long bookId;
}
