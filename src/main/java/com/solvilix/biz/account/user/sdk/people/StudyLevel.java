/*
 * Grade data in two shapes: a flat degrees list of items, and grades grouped under named
 * categories, each with its own item list.
 */
package com.solvilix.biz.account.user.sdk.people;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 年级
 */
@Keep
public class StudyLevel {
    /**
     * 项目
     */
    public List<StudyLevelItem> degrees;

    /**
     * 年级（默认状态下的分类）
     */
    public List<StudyLevelGrade> grades;

    /**
     * A named group whose grades list reuses StudyLevelItem, so both lists share one item type.
     */
    @Keep
    public static class StudyLevelGrade {
        /**
         * 类型
         */
        public String name;

        /**
         * 学习的等级
         */
        public List<StudyLevelItem> grades;
    }

    @Keep
    public static class StudyLevelItem {

        /**
         * Numeric id, unlike the string ids of the other people models.
         */
        public int id;

        /**
         * 名称
         */
        public String name;
    }
}
