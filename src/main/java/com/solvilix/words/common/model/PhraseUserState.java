/*
 * The user's phrase counts: total, finished, today's and new.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class PhraseUserState extends Model{

    public int numTotal;
    public int numFinished;
    public int numToday;
    public int numNew;
}
