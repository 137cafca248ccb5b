/*
 * Study-level options, made up of grade groups and degree items.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 学习水平
 */
public class StudyLevel extends Model {

    public List<StudyLevelGrade> grades;
    public List<StudyLevelItem> degrees;
}
