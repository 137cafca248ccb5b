/*
 * Second form of a school page: it adds a page index, and its school level is an integer rather
 * than a string.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

import java.util.List;

/**
 * 学校分页 v2
 */
public class SchoolPageV2 extends Model {

    public int total;
    public int ipp;
    public int page;
    public List<SchoolV2> objects;

    /**
     * 学校信息
     */
    public class SchoolV2 extends Model {
        public String id;
        public String name;
        public int level;
        public String cityid;
    }
}
