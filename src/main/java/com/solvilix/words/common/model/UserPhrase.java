/*
 * A user's progress on one phrase: stage, due date, retention and added retention.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

/**
 * 用户短语
 */

public class UserPhrase extends Model {

    public String id;
    public Phrase phrase;
    public int stage;
    public String dueDate;
    public int retention;
    public int addRetention;
}
