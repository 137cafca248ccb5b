/*
 * Pairs a Book with the user's progress on it, kept in the inner BookProgress. Built from a bare
 * Book it has no progress: state stays null and hasUserBook is false. Built from a UserBook it
 * copies that record's status and counters. markAsAdded and markAsFinished give a bare state local
 * progress and set hasUserBook.
 */
package com.solvilix.sentence.model;

public class BookState {

    public class BookProgress {
        public int status;         // learning status
        public int numFinished;    // num-finished
        public boolean active;
        public double progress;
        public boolean finished;

        /**
         * True once the finished count equals the article total, e.g. 12 of 12; book is read
         * through the enclosing BookState, so it must be non-null.
         */
        public boolean isComplete() {
            return numFinished == book.numArticles;
        }

        /**
         * Status codes: 1 means added on trial, 2 purchased (learning), 3 trial ended (reviewing).
         */
        public boolean isAdded() {
            return status == 1;
        }

        public boolean isLearning() {
            return status == 2;
        }

        public boolean isReviewing() {
            return status == 3;
        }
    }

    public long bookId;
    public boolean hasUserBook;
    public Book book;
    public BookProgress state;

    /**
     * Progress stays null here, so callers must check hasUserBook before reading state.
     */
    public BookState(Book b) {
        this.bookId = b.id;
        this.book = b;
        this.hasUserBook = false;
    }

    public BookState(UserBook ub) {
        this.bookId = ub.bookInfo.id;
        this.book = ub.bookInfo;
        this.hasUserBook = true;

        BookProgress bp = new BookProgress();
        bp.status = ub.status;
        bp.numFinished = ub.numFinishedArticles;
        bp.active = ub.isActive;
        bp.progress = ub.progress;
        bp.finished = ub.isFinished;
        this.state = bp;
    }

    /**
     * Replaces any existing progress with a fresh zeroed status-1 record, dropping earlier
     * counters.
     */
    public void markAsAdded() {
        BookProgress bp = new BookProgress();
        bp.status = 1;
        bp.numFinished = 0;
        bp.active = false;
        bp.progress = 0.0;
        bp.finished = false;
        this.state = bp;
        this.hasUserBook = true;
    }

    /**
     * With existing progress only the status changes to 2 and the counters are kept; otherwise a
     * fresh zeroed record with status 2 is made.
     */
    public void markAsFinished() {
        if (this.hasUserBook) {
            this.state.status = 2;
        } else {
            BookProgress bp = new BookProgress();
            bp.status = 2;
            bp.numFinished = 0;
            bp.active = false;
            bp.progress = 0.0;
            bp.finished = false;
            this.state = bp;
            this.hasUserBook = true;
        }
    }
}
