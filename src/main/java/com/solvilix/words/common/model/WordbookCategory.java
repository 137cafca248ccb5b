/*
 * Public-field model of a wordbook category holding an id and a name.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class WordbookCategory extends Model {

    public long id;

    public String name;
}
