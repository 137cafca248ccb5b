/*
 * A named group of study-level items, each item carrying a name and an id.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 *
 * 学习水平年级信息
 */
public class StudyLevelGrade extends Model {

    public String name;
    public List<StudyLevelItem> grades;
}
