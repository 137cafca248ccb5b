/*
 * Plain data holder for a discipline with an id, a name and an integer type.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/**
 * 学科
 */
public class Discipline extends Model {

    public String id;
    public String name;
    public int type;
}
