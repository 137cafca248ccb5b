/*
 * One page of school results: a total count, an ipp value and the schools on this page.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 学校分页
 */
public class SchoolPage extends Model {

    public int total;
    public int ipp;
    public List<School> objects;

    /**
     * 学校信息
     */
    public class School extends Model {
        public String id;
        public String name;
        public String level;
        public String cityId;
    }
}
