/*
 * A guide category with a name, a string id and a numeric id, plus a pretest flag.
 */
package com.solvilix.words.common.model;

import com.solvilix.base.http.Model;

public class GuideCategory extends Model {
    public String name;
    public String strId;
    public long id;
    public boolean pretest;
}
