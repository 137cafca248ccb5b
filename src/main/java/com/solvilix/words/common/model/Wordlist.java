/*
 * Holds a word list's vocabulary ids, which stay null until assigned.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class Wordlist extends Model {

    public List<Long> vocabularyIds;
}
