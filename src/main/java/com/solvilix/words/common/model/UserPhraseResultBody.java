/*
 * Bundles the seconds used with a list of UserPhraseResult entries.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

public class UserPhraseResultBody extends Model {

    public int usedSeconds;
    public List<UserPhraseResult> userPhrases;
}
