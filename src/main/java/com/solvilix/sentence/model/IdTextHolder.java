/*
 * Mutable holder pairing an id with a text and a note.
 */
package com.solvilix.sentence.model;

public class IdTextHolder {
    public String text;
    public long id;
    public String note;
}
