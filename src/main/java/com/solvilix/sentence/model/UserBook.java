/*
 * A user's copy of a book: book info, status, progress, active and commented flags, and finished
 * counts.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class UserBook extends Model {
    public long id;
    public Book bookInfo;
    public long bookId;
    public int status;
    public double progress;
    public boolean isActive;
    public int numFinishedArticles;
    public boolean commented;
    public boolean isFinished;

    /**
     * Computed from counts, apart from the isFinished field; bookInfo must be non-null.
     */
    public boolean isFinished() {
        return numFinishedArticles == bookInfo.numArticles;
    }
}
