/*
 * One study-level entry, a school year or a degree, given as a name and an id.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/**
 *
 * 学习水平 学年or学位
 */
public class StudyLevelItem extends Model {

    public String name;
    public int id;
}
