/*
 * Model carrying two pronunciation strings for a word, uk and us.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

public class Pronunciations extends Model{

    public String uk;
    public String us;
}
