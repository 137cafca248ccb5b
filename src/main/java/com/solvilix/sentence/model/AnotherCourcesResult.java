/*
 * Two-field result holding a book id and an integer status code.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class AnotherCourcesResult extends Model {
    public int bookId;
    public int status;
}
