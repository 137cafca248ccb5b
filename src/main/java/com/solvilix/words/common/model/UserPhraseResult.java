/*
 * One phrase result: id, added retention and stage.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class UserPhraseResult extends Model {

    public String id;
    public int addRetention;
    public int stage;
}
